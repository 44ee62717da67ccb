/*
 * Runs load steps chosen by type code, each fetching data from a SyncSource and passing it to the
 * matching SyncSink method, and reports through a single LiveData when the chain has produced its
 * value. Each step emits the runner object itself, which lets LiveDatas.pipeline chain the steps;
 * the final value is mapped to Void. The sink calls happen inside Transformations.map functions,
 * so they run only while the chain is observed, and on the main thread.
 */
package com.netease.bima.core.contactsync;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.RelationConfig;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.aacex.LiveDatas;

import java.util.List;

final class SyncPipeline {

    /**
     * Every call builds a new runner, so calling this twice with the same sink loads all the data
     * into it again.
     */
    public static LiveData<Void> load(SyncSource source, SyncSink sink, Integer[] sources) {
        return new SyncRunner(source, sink, sources)
                .run();
    }

    private static final class SyncRunner {

        private final SyncSource source;

        private final SyncSink sink;

        /**
         * Type codes in run order; each element is unboxed when its step is created, so a null
         * entry throws NullPointerException.
         */
        private final Integer[] types;

        private SyncRunner(SyncSource source, SyncSink sink, Integer[] types) {
            this.source = source;
            this.sink = sink;
            this.types = types;
        }

        final LiveData<Void> run() {
            // Loads each source type in turn, feeding every result into the sink
            LiveData<SyncRunner> pipeline = LiveDatas.pipeline(this, new Function<Integer, LiveData<SyncRunner>>() {

                @Override
                public LiveData<SyncRunner> apply(Integer type) {
                    return createStep(type);
                }
            }, types);
            // The emitted runner carries nothing useful for callers, so it is replaced by null;
            // observers learn only that loading produced a value.
            return Transformations.map(pipeline, new Function<SyncRunner, Void>() {
                @Override
                public Void apply(SyncRunner input) {
                    return null;
                }
            });
        }

        /**
         * Maps a type code to one step: 1 buddies, 2 relations, 3 user infos, 4 teams, 5 members.
         * Any other code leaves live null, and null is returned.
         */
        private LiveData<SyncRunner> createStep(int type) {
            LiveData<SyncRunner> live = null;
            switch (type) {
                case 1:
                    live = Transformations.map(source.loadBuddies(),
                            new Function<List<Buddy>, SyncRunner>() {
                                @Override
                                public SyncRunner apply(List<Buddy> buddies) {
                                    // The data is saved before the runner is returned, so the sink
                                    // already holds this step's data when the runner is emitted.
                                    sink.saveBuddies(buddies);
                                    return SyncRunner.this;
                                }
                            });
                    break;
                case 2:
                    live = Transformations.map(source.loadRelations(),
                            new Function<List<RelationConfig>, SyncRunner>() {
                                @Override
                                public SyncRunner apply(List<RelationConfig> relations) {
                                    sink.saveRelations(relations);
                                    return SyncRunner.this;
                                }
                            });
                    break;
                case 3:
                    live = Transformations.map(source.loadUserInfos(),
                            new Function<List<UserInfo>, SyncRunner>() {
                                @Override
                                public SyncRunner apply(List<UserInfo> userInfos) {
                                    sink.saveUserInfos(userInfos);
                                    return SyncRunner.this;
                                }
                            });
                    break;
                case 4:
                    live = Transformations.map(source.loadTeams(),
                            new Function<List<Team>, SyncRunner>() {
                                @Override
                                public SyncRunner apply(List<Team> teams) {
                                    sink.saveTeams(teams);
                                    return SyncRunner.this;
                                }
                            });
                    break;
                case 5:
                    live = Transformations.map(source.loadMembers(),
                            new Function<List<TeamMember>, SyncRunner>() {
                                @Override
                                public SyncRunner apply(List<TeamMember> members) {
                                    sink.saveMembers(members);
                                    return SyncRunner.this;
                                }
                            });
                    break;
            }
            return live;
        }
    }

    /**
     * Declares one load per type code 1 to 5, in the same order as the cases in createStep.
     */
    public interface SyncSource {

        LiveData<List<Buddy>> loadBuddies();

        LiveData<List<RelationConfig>> loadRelations();

        LiveData<List<UserInfo>> loadUserInfos();

        LiveData<List<Team>> loadTeams();

        LiveData<List<TeamMember>> loadMembers();
    }

    /**
     * Each method receives, unchanged, the list emitted by the matching SyncSource load.
     */
    public interface SyncSink {

        void saveBuddies(List<Buddy> buddies);

        void saveRelations(List<RelationConfig> relations);

        void saveUserInfos(List<UserInfo> userInfos);

        void saveTeams(List<Team> teams);

        void saveMembers(List<TeamMember> members);
    }
}
