/*
 * Matches a team member's name against a text query. On a hit, it wraps the name and the matched
 * index positions in a SearchResult; search only ever produces the Name match type.
 */
package com.netease.nim.uikit.business.setting.team.search;

import com.netease.bima.core.model.MemberItem;

import im.yixin.text.TextQuery;
import im.yixin.text.TextSearcher;

/**
 * 团队成员搜索
 */
public class TeamMemberSearcher {
  public static final SearchResult search(MemberItem member, TextQuery query) {
    int[] indexes;
    // query.t9 selects the matching mode passed to TextSearcher.indexOf; a null index array means
    // no match, and search then returns null.
    indexes = TextSearcher.indexOf(query.t9, member.getName(), query.text);
    if (indexes != null) {
      return new SearchResult(SearchResult.MatchType.Name, member.getName(), indexes);
    }
    return null;
  }


  public static final class SearchResult {
    public final MatchType type;
    public final String matchedText;
    public final int[] matchIndexes;

    public SearchResult(MatchType type, String matchedText, final int[] matchIndexes) {
      this.type = type;
      this.matchedText = matchedText;
      this.matchIndexes = matchIndexes;
    }

    public enum MatchType {
      Account,
      Name
    }
  }
}
