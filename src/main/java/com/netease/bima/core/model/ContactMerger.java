/*
 * Collects values from several LiveData sources into one mutable merger object and turns that
 * object into combined contact, search, session or member models. Each static builder passes a
 * merger to LiveDatas.pipeline with one stage per source. A stage asks the merger's overridable
 * getter for a LiveData and maps each emission onto a private setter, which stores the value and
 * returns the same merger. A final Transformations.map calls the merger's merge method, which
 * hands the stored fields to ModelFactory. Callers subclass a merger, override the getters they
 * can feed and call a builder; a getter left at its default null makes its stage return null, or
 * LiveDatas.immediate(current) where that source is optional. FilteredStringList is separate: it
 * strips users' account ids from a copied string list.
 */
package com.netease.bima.core.model;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.AddrBook;
import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.BuddyFollow;
import com.netease.bima.core.db.entity.OtherFollow;
import com.netease.bima.core.db.entity.RelationConfig;
import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.value.progress.BoundedProgress;
import com.netease.bima.core.value.progress.UnboundedProgress;
import com.netease.bima.core.value.progress.ValueHolder;
import com.netease.bima.core.proto.QueryResult;
import com.netease.bima.core.proto.model.FollowerPage;
import com.netease.bima.core.proto.model.FollowingPage;
import com.netease.bima.core.proto.model.RecommendEntity;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.aacex.CollectionUtil;
import im.yixin.aacex.LiveDatas;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines several LiveData sources into merged contact models. Each merger
 * feeds its sources through a pipeline and builds the result once all of them emitted.
 */
@SuppressWarnings("AlibabaClassNamingShouldBeCamel")
public class ContactMerger {

    /**
     * Merges recommendation entries with contact items into ProtoContactItems. Subclasses override
     * the source getters. Both stages return null when their getter is left at the default.
     */
    @SuppressWarnings({"WeakerAccess", "unchecked"})
    public static class RecommendMerger {

        // Set by the first stage on each recommendation emission. It stays null until that source
        // emits, and keeps its last value while only the item source emits.
        private List<RecommendEntity> recommends;
        // Set by the second stage; like recommends, it changes only when its own source emits.
        private List<ContactItem> items;

        // Override to supply the recommendation source. The default null makes the first stage of
        // buildListLiveData return null instead of a LiveData, with no immediate fallback.
        protected LiveData<List<RecommendEntity>> getRecommends() {
            return null;
        }

        // Override to supply the contact items. The second stage has no fallback either, so
        // leaving this at null also makes that stage return null.
        protected LiveData<List<ContactItem>> getItems() {
            return null;
        }

        // supplies the status the merged list is wrapped with
        protected Resource getResource() {
            // buildResourceLiveData calls this again for every merged list, not once when the
            // builder runs, so a subclass can report a status that changes over time. The default
            // null is passed to Resource.withStatusAndData as it is.
            return null;
        }

        // Called from the first stage's map for each emission. It returns this, so the stage emits
        // the very instance that the next stage and mergeList read.
        private RecommendMerger setRecommends(List<RecommendEntity> recommends) {
            this.recommends = recommends;
            return this;
        }

        // Same pattern as setRecommends: it mutates the shared instance and hands it back as the
        // stage's emitted value.
        private RecommendMerger setItems(List<ContactItem> items) {
            this.items = items;
            return this;
        }

        // Reads whatever the two setters last stored; the pairing logic itself lives in
        // ModelFactory.protoItems.
        private List<ProtoContactItem> mergeList() {
            return ModelFactory.protoItems(recommends, items);
        }

        // Layers a second map over buildListLiveData. Each merged list is paired with the status
        // from merger.getResource() at the moment that list is built. Example: a list of three
        // items produced while getResource() returns status S becomes a Resource carrying S and
        // those three items.
        public static LiveData<Resource<List<ProtoContactItem>>> buildResourceLiveData(final RecommendMerger merger) {
            return Transformations.map(buildListLiveData(merger), new Function<List<ProtoContactItem>, Resource<List<ProtoContactItem>>>() {
                @Override
                public Resource<List<ProtoContactItem>> apply(List<ProtoContactItem> items) {
                    return Resource.withStatusAndData(merger.getResource(), items);
                }
            });
        }

        // Runs two required stages in order, recommendations then contact items, each writing into
        // the same merger instance. The closing map rebuilds the ProtoContactItem list from the
        // current fields. Building twice from one merger makes both LiveData write into the same
        // fields.
        public static LiveData<List<ProtoContactItem>> buildListLiveData(final RecommendMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<RecommendMerger, LiveData<RecommendMerger>>() {
                        @Override
                        public LiveData<RecommendMerger> apply(final RecommendMerger current) {
                            // current is the merger handed in by the pipeline, the same object the
                            // builder received, so this getter's override decides the source.
                            LiveData<List<RecommendEntity>> liveData = current.getRecommends();
                            // A missing source yields null here, not LiveDatas.immediate(current)
                            // as in the optional stages of other mergers.
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<RecommendEntity>, RecommendMerger>() {
                                @Override
                                public RecommendMerger apply(List<RecommendEntity> recommends) {
                                    // Stores the emitted list on the captured merger and emits
                                    // that merger itself, not a copy.
                                    return current.setRecommends(recommends);
                                }
                            });
                        }
                    },
                    new Function<RecommendMerger, LiveData<RecommendMerger>>() {
                        @Override
                        public LiveData<RecommendMerger> apply(final RecommendMerger current) {
                            // Second stage: it receives the merger emitted by the first stage and
                            // attaches the contact item source to it.
                            LiveData<List<ContactItem>> liveData = current.getItems();
                            // This also returns null when getItems is not overridden, so both
                            // sources are required for this builder.
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<ContactItem>, RecommendMerger>() {
                                @Override
                                public RecommendMerger apply(List<ContactItem> items) {
                                    // After this setter both fields may hold values, and the
                                    // closing map reads them together.
                                    return current.setItems(items);
                                }
                            });
                        }
                    }), new Function<RecommendMerger, List<ProtoContactItem>>() {
                @Override
                public List<ProtoContactItem> apply(RecommendMerger current) {
                    // Runs for each merger value the pipeline emits and rebuilds the list from the
                    // fields as they stand, so an older recommendation list can be paired with
                    // newer items.
                    return current.mergeList();
                }
            });
        }

    }

    /**
     * Merges user profiles with relation configs in three forms: one user into a ContactEntry,
     * user lists into a ContactEntry list, or relations with users into ContactRecords.
     * buildLiveData reads getUserInfo and getRelation. The other two builders read getUserInfos
     * and getRelations, so a subclass needs to override only the pair its builder uses.
     */
    @SuppressWarnings({"WeakerAccess", "ConstantConditions"})
    public static class ContactListMerger {

        // Used only by mergeOne, as the group name of the single entry. The list and id merges
        // ignore it.
        private final String groupName;

        // Leaves groupName null, which is passed on to ModelFactory.userGroupItem as it is.
        public ContactListMerger() {
            this(null);
        }

        // Fixes the group name for the merger's life; the field is final and has no setter.
        public ContactListMerger(String groupName) {
            this.groupName = groupName;
        }

        // Single-user field, filled only by buildLiveData's first stage.
        private UserInfo userInfo;
        // User list, filled by buildListLiveData's first stage or buildIdsLiveData's second stage.
        private List<UserInfo> userInfos;

        // Single relation, filled only by buildLiveData's second stage.
        private RelationConfig relation;
        // Relation list, shared by buildListLiveData and buildIdsLiveData when both are built from
        // one merger.
        private List<RelationConfig> relations;

        // Source for the single-user builder. Left at null, that builder's first stage returns
        // null.
        protected LiveData<UserInfo> getUserInfo() {
            return null;
        }

        // Source for the list and id builders. A missing source is optional only in
        // buildListLiveData.
        protected LiveData<List<UserInfo>> getUserInfos() {
            return null;
        }

        // Source for the single relation; required, since its stage has no fallback.
        protected LiveData<RelationConfig> getRelation() {
            return null;
        }

        // Source for the relation list; required in both builders that read it.
        protected LiveData<List<RelationConfig>> getRelations() {
            return null;
        }

        // All four setters mutate this instance and return it, so each stage's mapped LiveData
        // emits the merger itself.
        private ContactListMerger setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        // Stores the relation that mergeOne pairs with userInfo.
        private ContactListMerger setRelation(RelationConfig relation) {
            this.relation = relation;
            return this;
        }

        // Called from either list builder, depending on which one subscribed.
        private ContactListMerger setUserInfos(List<UserInfo> userInfos) {
            this.userInfos = userInfos;
            return this;
        }

        // Called from either list builder; the last emission of either one wins when both share
        // the merger.
        private ContactListMerger setRelations(List<RelationConfig> relations) {
            this.relations = relations;
            return this;
        }

        // Combines the single user and relation with the group name given at construction.
        private ContactEntry mergeOne() {
            return ModelFactory.userGroupItem(userInfo, relation, groupName);
        }

        // Passes users first and relations second, matching buildListLiveData's stage order.
        private List<ContactEntry> mergeList() {
            return ModelFactory.userGroupItems(userInfos, relations);
        }

        // Passes relations first and users second to ModelFactory.groupItems, the reverse of
        // mergeList, matching buildIdsLiveData's stage order.
        private List<ContactRecord> mergeIds() {
            return ModelFactory.groupItems(relations, userInfos);
        }

        // Two required stages, single user then single relation; each returns null when its getter
        // is not overridden. The closing map builds one ContactEntry through mergeOne.
        public static LiveData<ContactEntry> buildLiveData(final ContactListMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<ContactListMerger, LiveData<ContactListMerger>>() {
                        @Override
                        public LiveData<ContactListMerger> apply(final ContactListMerger current) {
                            // First stage reads the single-user getter; the list getters are not
                            // consulted by this builder.
                            LiveData<UserInfo> liveData = current.getUserInfo();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<UserInfo, ContactListMerger>() {
                                @Override
                                public ContactListMerger apply(UserInfo userInfo) {
                                    return current.setUserInfo(userInfo);
                                }
                            });
                        }
                    },
                    new Function<ContactListMerger, LiveData<ContactListMerger>>() {
                        @Override
                        public LiveData<ContactListMerger> apply(final ContactListMerger current) {
                            // Second stage; without an overridden getRelation it returns null.
                            LiveData<RelationConfig> liveData = current.getRelation();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<RelationConfig, ContactListMerger>() {
                                @Override
                                public ContactListMerger apply(RelationConfig relation) {
                                    return current.setRelation(relation);
                                }
                            });
                        }
                    }), new Function<ContactListMerger, ContactEntry>() {
                @Override
                public ContactEntry apply(ContactListMerger current) {
                    // Rebuilt from the latest user and relation each time the pipeline emits the
                    // merger.
                    return current.mergeOne();
                }
            });
        }

        // The user stage is optional and the relation stage is required. Example: a subclass that
        // overrides only getRelations gets immediate(current) from the first stage and leaves
        // userInfos null on a fresh merger, so mergeList then calls userGroupItems(null,
        // relations).
        public static LiveData<List<ContactEntry>> buildListLiveData(final ContactListMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<ContactListMerger, LiveData<ContactListMerger>>() {
                        @Override
                        public LiveData<ContactListMerger> apply(final ContactListMerger current) {
                            // The local is final only for capture; the anonymous Function below
                            // does not read it.
                            final LiveData<List<UserInfo>> liveData = current.getUserInfos();
                            // Optional source: immediate(current) passes the merger on without
                            // calling setUserInfos, so the field keeps its earlier value.
                            return liveData == null ? LiveDatas.immediate(current)
                                    : Transformations.map(liveData, new Function<List<UserInfo>, ContactListMerger>() {
                                @Override
                                public ContactListMerger apply(List<UserInfo> userInfos) {
                                    return current.setUserInfos(userInfos);
                                }
                            });
                        }
                    },
                    new Function<ContactListMerger, LiveData<ContactListMerger>>() {
                        @Override
                        public LiveData<ContactListMerger> apply(final ContactListMerger current) {
                            // Relation list stage; no fallback, so a missing getRelations override
                            // makes it return null.
                            LiveData<List<RelationConfig>> liveData = current.getRelations();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<RelationConfig>, ContactListMerger>() {
                                @Override
                                public ContactListMerger apply(List<RelationConfig> relations) {
                                    return current.setRelations(relations);
                                }
                            });
                        }
                    }), new Function<ContactListMerger, List<ContactEntry>>() {
                @Override
                public List<ContactEntry> apply(ContactListMerger current) {
                    // Uses whatever user list is stored, possibly none, together with the latest
                    // relations.
                    return current.mergeList();
                }
            });
        }

        // Reads the same sources as buildListLiveData, but relations come first and both stages
        // return null when their getter is not overridden. A missing user source gets no immediate
        // fallback here.
        public static LiveData<List<ContactRecord>> buildIdsLiveData(final ContactListMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<ContactListMerger, LiveData<ContactListMerger>>() {
                        @Override
                        public LiveData<ContactListMerger> apply(final ContactListMerger current) {
                            // Relations are the first source in this builder, so their stage
                            // receives the merger straight from the pipeline.
                            LiveData<List<RelationConfig>> liveData = current.getRelations();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<RelationConfig>, ContactListMerger>() {
                                @Override
                                public ContactListMerger apply(List<RelationConfig> relations) {
                                    return current.setRelations(relations);
                                }
                            });
                        }
                    },
                    new Function<ContactListMerger, LiveData<ContactListMerger>>() {
                        @Override
                        public LiveData<ContactListMerger> apply(final ContactListMerger current) {
                            // Unlike the matching stage in buildListLiveData, a missing user
                            // source makes this stage return null.
                            final LiveData<List<UserInfo>> liveData = current.getUserInfos();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<UserInfo>, ContactListMerger>() {
                                @Override
                                public ContactListMerger apply(List<UserInfo> userInfos) {
                                    return current.setUserInfos(userInfos);
                                }
                            });
                        }
                    }), new Function<ContactListMerger, List<ContactRecord>>() {
                @Override
                public List<ContactRecord> apply(ContactListMerger relations) {
                    // The parameter named relations is the merger; mergeIds reads its relation and
                    // user lists.
                    return relations.mergeIds();
                }
            });
        }

    }

    /**
     * Merges Buddy records with relation configs into ContactPairs, singly or as a list; only the
     * list form reads includeFriends.
     */
    @SuppressWarnings({"WeakerAccess", "ConstantConditions"})
    public static class RelationMerger {

        // False unless setIncludeFriends is called. mergeList reads it each time a list is built,
        // so changing it after building affects the next emitted list.
        private boolean includeFriends;

        // Single buddy, set only by buildLiveData's first stage.
        private Buddy buddy;
        // Buddy list, set only by buildListLiveData's first stage.
        private List<Buddy> buddies;

        // Single relation for mergeOne.
        private RelationConfig relation;
        // Relation list for mergeList.
        private List<RelationConfig> relations;

        // Public and fluent, so it can be chained before the merger is passed to
        // buildListLiveData.
        public RelationMerger setIncludeFriends(boolean includeFriends) {
            this.includeFriends = includeFriends;
            return this;
        }

        // Required by buildLiveData; the default null makes its first stage return null.
        protected LiveData<Buddy> getBuddy() {
            return null;
        }

        // Required by buildListLiveData.
        protected LiveData<List<Buddy>> getBuddies() {
            return null;
        }

        // Required by buildLiveData's second stage.
        protected LiveData<RelationConfig> getRelation() {
            return null;
        }

        // Required by buildListLiveData's second stage.
        protected LiveData<List<RelationConfig>> getRelations() {
            return null;
        }

        // Each setter stores its value and returns this for the stage's map.
        private RelationMerger setBuddy(Buddy buddy) {
            this.buddy = buddy;
            return this;
        }

        private RelationMerger setRelation(RelationConfig relation) {
            this.relation = relation;
            return this;
        }

        private RelationMerger setBuddies(List<Buddy> buddies) {
            this.buddies = buddies;
            return this;
        }

        private RelationMerger setRelations(List<RelationConfig> relations) {
            this.relations = relations;
            return this;
        }

        // Pairs the single buddy with the single relation through ModelFactory.friendItem.
        private ContactPair mergeOne() {
            return ModelFactory.friendItem(buddy, relation);
        }

        // Forwards includeFriends together with both lists; the flag is read at merge time, not at
        // build time.
        private List<ContactPair> mergeList() {
            return ModelFactory.friendItems(buddies, relations, includeFriends);
        }

        // Two required stages, buddy then relation; the closing map yields one ContactPair per
        // merger emission.
        public static LiveData<ContactPair> buildLiveData(final RelationMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<RelationMerger, LiveData<RelationMerger>>() {
                        @Override
                        public LiveData<RelationMerger> apply(final RelationMerger current) {
                            // Single buddy source; this builder never reads the list getters.
                            LiveData<Buddy> liveData = current.getBuddy();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<Buddy, RelationMerger>() {
                                @Override
                                public RelationMerger apply(Buddy buddy) {
                                    return current.setBuddy(buddy);
                                }
                            });
                        }
                    },
                    new Function<RelationMerger, LiveData<RelationMerger>>() {
                        @Override
                        public LiveData<RelationMerger> apply(final RelationMerger current) {
                            // Required relation stage for the single pair.
                            LiveData<RelationConfig> liveData = current.getRelation();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<RelationConfig, RelationMerger>() {
                                @Override
                                public RelationMerger apply(RelationConfig relation) {
                                    return current.setRelation(relation);
                                }
                            });
                        }
                    }), new Function<RelationMerger, ContactPair>() {
                @Override
                public ContactPair apply(RelationMerger current) {
                    // Reads the latest buddy and relation from the shared instance.
                    return current.mergeOne();
                }
            });
        }

        // Two required stages, buddy list then relation list; the closing map applies mergeList
        // with the current includeFriends.
        public static LiveData<List<ContactPair>> buildListLiveData(final RelationMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<RelationMerger, LiveData<RelationMerger>>() {
                        @Override
                        public LiveData<RelationMerger> apply(final RelationMerger current) {
                            LiveData<List<Buddy>> liveData = current.getBuddies();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<Buddy>, RelationMerger>() {
                                @Override
                                public RelationMerger apply(List<Buddy> buddy) {
                                    return current.setBuddies(buddy);
                                }
                            });
                        }
                    },
                    new Function<RelationMerger, LiveData<RelationMerger>>() {
                        @Override
                        public LiveData<RelationMerger> apply(final RelationMerger current) {
                            // Required relation list stage.
                            LiveData<List<RelationConfig>> liveData = current.getRelations();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<RelationConfig>, RelationMerger>() {
                                // The parameter named relation holds the whole relation list.
                                @Override
                                public RelationMerger apply(List<RelationConfig> relation) {
                                    return current.setRelations(relation);
                                }
                            });
                        }
                    }), new Function<RelationMerger, List<ContactPair>>() {
                @Override
                public List<ContactPair> apply(RelationMerger current) {
                    // Rebuilt from the stored lists for each merger value the pipeline emits.
                    return current.mergeList();
                }
            });
        }

    }

    /**
     * Merges ContactPairs with user profiles into ContactItems. enabled decides whether
     * buildListLiveData tolerates a missing contact list, and it is also passed to
     * ModelFactory.memberItems.
     */
    @SuppressWarnings({"WeakerAccess", "ConstantConditions", "unchecked"})
    public static class ProfileMerger {

        // False by default. In the list builder, false lets the contact stage fall back to
        // immediate(current) when no source is given.
        private boolean enabled;

        // Single contact, optional in buildLiveData; it stays null there when getContact is not
        // overridden.
        private ContactPair contact;
        // Single user, required in buildLiveData.
        private UserInfo userInfo;

        // Contact list, optional in buildListLiveData only while enabled is false.
        private List<ContactPair> contacts;
        // User list, required in buildListLiveData.
        private List<UserInfo> userInfos;

        // Fluent public setter; it must be called before buildListLiveData for the contact stage
        // to pick the right fallback, since that choice is made when the stage runs.
        public ProfileMerger setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        // Read by the list pipeline's first stage; mergeList reads the field directly.
        private boolean isEnabled() {
            return enabled;
        }

        // Optional source for buildLiveData; a null here still lets that builder go on with
        // contact unset.
        protected LiveData<ContactPair> getContact() {
            return null;
        }

        // Source for the list builder; its absence is tolerated only when enabled is false.
        protected LiveData<List<ContactPair>> getContacts() {
            return null;
        }

        // Required single-user source; null makes the second stage return null.
        protected LiveData<UserInfo> getUserInfo() {
            return null;
        }

        // Required user list source.
        protected LiveData<List<UserInfo>> getUserInfos() {
            return null;
        }

        // Setters store their value and return this, so each stage emits the shared merger.
        private ProfileMerger setContact(ContactPair contact) {
            this.contact = contact;
            return this;
        }

        private ProfileMerger setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        private ProfileMerger setContacts(List<ContactPair> contacts) {
            this.contacts = contacts;
            return this;
        }

        private ProfileMerger setUserInfos(List<UserInfo> userInfos) {
            this.userInfos = userInfos;
            return this;
        }

        // Passes the user first and the contact second, the reverse of the order in which the
        // stages run.
        private ContactItem mergeOne() {
            return ModelFactory.memberItem(userInfo, contact);
        }

        // Hands enabled to ModelFactory.memberItems along with both lists.
        private List<ContactItem> mergeList() {
            return ModelFactory.memberItems(enabled, contacts, userInfos);
        }

        // The contact stage is optional (immediate fallback, contact stays null on a fresh merger)
        // and the user stage is required. The closing map yields one ContactItem per emission.
        public static LiveData<ContactItem> buildLiveData(final ProfileMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<ProfileMerger, LiveData<ProfileMerger>>() {
                        @Override
                        public LiveData<ProfileMerger> apply(final ProfileMerger current) {
                            // The typed immediate call below keeps the conditional's result as
                            // LiveData of ProfileMerger.
                            LiveData<ContactPair> liveData = current.getContact();
                            return liveData == null ? LiveDatas.<ProfileMerger>immediate(current)
                                    : Transformations.map(liveData, new Function<ContactPair, ProfileMerger>() {
                                @Override
                                public ProfileMerger apply(ContactPair contact) {
                                    return current.setContact(contact);
                                }
                            });
                        }
                    },
                    new Function<ProfileMerger, LiveData<ProfileMerger>>() {
                        @Override
                        public LiveData<ProfileMerger> apply(final ProfileMerger current) {
                            // Required user stage; there is no fallback here.
                            LiveData<UserInfo> liveData = current.getUserInfo();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<UserInfo, ProfileMerger>() {
                                @Override
                                public ProfileMerger apply(UserInfo userInfo) {
                                    return current.setUserInfo(userInfo);
                                }
                            });
                        }
                    }), new Function<ProfileMerger, ContactItem>() {
                @Override
                public ContactItem apply(ProfileMerger current) {
                    // Combines the latest user and contact, where the contact may never have been
                    // set.
                    return current.mergeOne();
                }
            });
        }

        // Contact list stage first, user list stage second; how a missing contact source is
        // handled depends on enabled.
        public static LiveData<List<ContactItem>> buildListLiveData(final ProfileMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<ProfileMerger, LiveData<ProfileMerger>>() {
                        @Override
                        public LiveData<ProfileMerger> apply(final ProfileMerger current) {
                            // Three outcomes: a contact source maps each list into the merger; no
                            // source while disabled gives immediate(current) with contacts left
                            // unset; no source while enabled gives null.
                            LiveData<List<ContactPair>> liveData = current.getContacts();
                            // without a contact source an enabled merger never emits
                            return liveData == null ? (current.isEnabled() ? null : LiveDatas.<ProfileMerger>immediate(current))
                                    : Transformations.map(liveData, new Function<List<ContactPair>, ProfileMerger>() {
                                @Override
                                public ProfileMerger apply(List<ContactPair> contacts) {
                                    return current.setContacts(contacts);
                                }
                            });
                        }
                    },
                    new Function<ProfileMerger, LiveData<ProfileMerger>>() {
                        @Override
                        public LiveData<ProfileMerger> apply(final ProfileMerger current) {
                            // Required user list stage, whatever enabled is.
                            LiveData<List<UserInfo>> liveData = current.getUserInfos();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<UserInfo>, ProfileMerger>() {
                                @Override
                                public ProfileMerger apply(List<UserInfo> userInfos) {
                                    return current.setUserInfos(userInfos);
                                }
                            });
                        }
                    }), new Function<ProfileMerger, List<ContactItem>>() {
                @Override
                public List<ContactItem> apply(ProfileMerger current) {
                    // Reads enabled and both stored lists at merge time.
                    return current.mergeList();
                }
            });
        }

    }

    /**
     * Merges message search index records with contact entries, team items and team infos into
     * SearchResults. Records are required; the other three sources may be left out.
     */
    @SuppressWarnings({"WeakerAccess", "unchecked", "unused"})
    public static class MsgIndexMerger {

        // Stored by the first stage. Records are the only source whose absence makes its stage
        // return null.
        private List<MsgIndexRecord> records;
        // Optional; null on a fresh merger when getEntries is not overridden.
        private List<ContactEntry> entries;
        // Optional; null on a fresh merger when getTeamItems is not overridden.
        private List<TeamItem> teamItems;
        // Optional; null on a fresh merger when getTeams is not overridden.
        private List<TeamInfo> teams;

        // The one getter a subclass must override for this builder.
        protected LiveData<List<MsgIndexRecord>> getRecords() {
            return null;
        }

        protected LiveData<List<ContactEntry>> getEntries() {
            return null;
        }

        protected LiveData<List<TeamItem>> getTeamItems() {
            return null;
        }

        protected LiveData<List<TeamInfo>> getTeams() {
            return null;
        }

        private MsgIndexMerger setRecords(List<MsgIndexRecord> records) {
            this.records = records;
            return this;
        }

        private MsgIndexMerger setEntries(List<ContactEntry> entries) {
            this.entries = entries;
            return this;
        }

        private MsgIndexMerger setTeamItems(List<TeamItem> teamItems) {
            this.teamItems = teamItems;
            return this;
        }

        private MsgIndexMerger setTeams(List<TeamInfo> teams) {
            this.teams = teams;
            return this;
        }

        // Any of entries, teamItems or teams is still null here when its getter was not
        // overridden, because the immediate fallback never calls the setter.
        private List<SearchResult> merge() {
            return ModelFactory.searchItems(records, entries, teamItems, teams);
        }

        // Four stages in a fixed order, records, entries, team items, teams, all writing into one
        // merger before the closing map calls merge.
        public static LiveData<List<SearchResult>> buildLiveData(final MsgIndexMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<MsgIndexMerger, LiveData<MsgIndexMerger>>() {
                        @Override
                        public LiveData<MsgIndexMerger> apply(final MsgIndexMerger current) {
                            LiveData<List<MsgIndexRecord>> liveData = current.getRecords();
                            // Without a records source this stage returns null.
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<MsgIndexRecord>, MsgIndexMerger>() {
                                @Override
                                public MsgIndexMerger apply(List<MsgIndexRecord> records) {
                                    return current.setRecords(records);
                                }
                            });
                        }
                    },
                    new Function<MsgIndexMerger, LiveData<MsgIndexMerger>>() {
                        @Override
                        public LiveData<MsgIndexMerger> apply(final MsgIndexMerger current) {
                            LiveData<List<ContactEntry>> liveData = current.getEntries();
                            // Optional source: immediate(current) passes the merger on without
                            // calling setEntries.
                            return liveData == null ? LiveDatas.immediate(current)
                                    : Transformations.map(liveData, new Function<List<ContactEntry>, MsgIndexMerger>() {
                                @Override
                                public MsgIndexMerger apply(List<ContactEntry> entries) {
                                    return current.setEntries(entries);
                                }
                            });
                        }
                    },
                    new Function<MsgIndexMerger, LiveData<MsgIndexMerger>>() {
                        @Override
                        public LiveData<MsgIndexMerger> apply(final MsgIndexMerger current) {
                            LiveData<List<TeamItem>> liveData = current.getTeamItems();
                            // Same fallback for team items, leaving teamItems unset.
                            return liveData == null ? LiveDatas.immediate(current)
                                    : Transformations.map(liveData, new Function<List<TeamItem>, MsgIndexMerger>() {
                                @Override
                                public MsgIndexMerger apply(List<TeamItem> teamItems) {
                                    return current.setTeamItems(teamItems);
                                }
                            });
                        }
                    },
                    new Function<MsgIndexMerger, LiveData<MsgIndexMerger>>() {
                        @Override
                        public LiveData<MsgIndexMerger> apply(final MsgIndexMerger current) {
                            LiveData<List<TeamInfo>> liveData = current.getTeams();
                            // Same fallback for team infos, leaving teams unset.
                            return liveData == null ? LiveDatas.immediate(current)
                                    : Transformations.map(liveData, new Function<List<TeamInfo>, MsgIndexMerger>() {
                                @Override
                                public MsgIndexMerger apply(List<TeamInfo> teams) {
                                    return current.setTeams(teams);
                                }
                            });
                        }
                    }), new Function<MsgIndexMerger, List<SearchResult>>() {
                @Override
                public List<SearchResult> apply(MsgIndexMerger current) {
                    // Builds the SearchResult list from the four fields as they stand at this
                    // emission.
                    return current.merge();
                }
            });
        }

    }

    /**
     * Combines recent contacts with contact entries, team items and team infos into SearchResults.
     * Only the recents getter must be overridden; the rest may be absent and then reach
     * recentItems as null.
     */
    @SuppressWarnings({"WeakerAccess", "unchecked", "unused"})
    public static class RecentContactMerger {

        // Required; set only when the recents source emits.
        private List<RecentContact> recents;
        // The three fields from here down are optional and filled only by their own sources.
        private List<ContactEntry> entries;
        private List<TeamItem> teamItems;
        private List<TeamInfo> teams;

        // The one getter whose absence makes its stage return null.
        protected LiveData<List<RecentContact>> getRecents() {
            return null;
        }

        protected LiveData<List<ContactEntry>> getEntries() {
            return null;
        }

        protected LiveData<List<TeamItem>> getTeamItems() {
            return null;
        }

        protected LiveData<List<TeamInfo>> getTeams() {
            return null;
        }

        private RecentContactMerger setRecents(List<RecentContact> recents) {
            this.recents = recents;
            return this;
        }

        private RecentContactMerger setEntries(List<ContactEntry> entries) {
            this.entries = entries;
            return this;
        }

        private RecentContactMerger setTeamItems(List<TeamItem> teamItems) {
            this.teamItems = teamItems;
            return this;
        }

        private RecentContactMerger setTeams(List<TeamInfo> teams) {
            this.teams = teams;
            return this;
        }

        // Produces SearchItems, not the SearchResults of MsgIndexMerger, from inputs of the same
        // shape apart from recents.
        private List<SearchItem> merge() {
            return ModelFactory.recentItems(recents, entries, teamItems, teams);
        }

        // Four stages in order, recents, entries, team items, teams, all sharing the one merger;
        // the closing map calls merge.
        public static LiveData<List<SearchItem>> buildLiveData(final RecentContactMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<RecentContactMerger, LiveData<RecentContactMerger>>() {
                        @Override
                        public LiveData<RecentContactMerger> apply(final RecentContactMerger current) {
                            LiveData<List<RecentContact>> liveData = current.getRecents();
                            // Without a recents source this stage returns null, unlike the three
                            // stages after it.
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<RecentContact>, RecentContactMerger>() {
                                @Override
                                public RecentContactMerger apply(List<RecentContact> recents) {
                                    return current.setRecents(recents);
                                }
                            });
                        }
                    },
                    new Function<RecentContactMerger, LiveData<RecentContactMerger>>() {
                        @Override
                        public LiveData<RecentContactMerger> apply(final RecentContactMerger current) {
                            LiveData<List<ContactEntry>> liveData = current.getEntries();
                            // Optional stages, here and in the next two, pass the merger on
                            // through immediate(current) without calling their setters.
                            return liveData == null ? LiveDatas.immediate(current)
                                    : Transformations.map(liveData, new Function<List<ContactEntry>, RecentContactMerger>() {
                                @Override
                                public RecentContactMerger apply(List<ContactEntry> entries) {
                                    return current.setEntries(entries);
                                }
                            });
                        }
                    },
                    new Function<RecentContactMerger, LiveData<RecentContactMerger>>() {
                        @Override
                        public LiveData<RecentContactMerger> apply(final RecentContactMerger current) {
                            LiveData<List<TeamItem>> liveData = current.getTeamItems();
                            return liveData == null ? LiveDatas.immediate(current)
                                    : Transformations.map(liveData, new Function<List<TeamItem>, RecentContactMerger>() {
                                @Override
                                public RecentContactMerger apply(List<TeamItem> teamItems) {
                                    return current.setTeamItems(teamItems);
                                }
                            });
                        }
                    },
                    new Function<RecentContactMerger, LiveData<RecentContactMerger>>() {
                        @Override
                        public LiveData<RecentContactMerger> apply(final RecentContactMerger current) {
                            LiveData<List<TeamInfo>> liveData = current.getTeams();
                            return liveData == null ? LiveDatas.immediate(current)
                                    : Transformations.map(liveData, new Function<List<TeamInfo>, RecentContactMerger>() {
                                @Override
                                public RecentContactMerger apply(List<TeamInfo> teams) {
                                    return current.setTeams(teams);
                                }
                            });
                        }
                    }), new Function<RecentContactMerger, List<SearchItem>>() {
                @Override
                public List<SearchItem> apply(RecentContactMerger current) {
                    // Reads all four fields at once, so team data can pair with older recents
                    // until recents emit again.
                    return current.merge();
                }
            });
        }

    }

    /**
     * Merges AddrBook lists with either ContactItems or ContactEntries into Sessions; the
     * constructor fixes which of the two is used.
     */
    @SuppressWarnings("WeakerAccess")
    public static class ConditionalMerger {

        /**
         * Final, so a merger always uses the same second source and merge path: true selects
         * getItems and messageItemsWithMembers, false selects getEntries and messageItems.
         */
        private final boolean withMembers;

        /**
         * Set by the first, required stage.
         */
        private List<AddrBook> addrBooks;
        /**
         * Filled only when withMembers is false.
         */
        private List<ContactEntry> entries;
        /**
         * Filled only when withMembers is true.
         */
        private List<ContactItem> items;

        public ConditionalMerger(boolean withMembers) {
            this.withMembers = withMembers;
        }

        /**
         * Source of the AddrBook list; null makes the first stage return null.
         */
        protected LiveData<List<AddrBook>> getFirst() {
            return null;
        }

        /**
         * Read only when withMembers is false; never consulted otherwise.
         */
        protected LiveData<List<ContactEntry>> getEntries() {
            return null;
        }

        /**
         * Read only when withMembers is true.
         */
        protected LiveData<List<ContactItem>> getItems() {
            return null;
        }

        private ConditionalMerger setAddrBooks(List<AddrBook> addrBooks) {
            this.addrBooks = addrBooks;
            return this;
        }

        private ConditionalMerger setEntries(List<ContactEntry> entries) {
            this.entries = entries;
            return this;
        }

        private ConditionalMerger setItems(List<ContactItem> items) {
            this.items = items;
            return this;
        }

        /**
         * The list not chosen by withMembers is never set by the pipeline, so each branch reads
         * only the lists its own mode fills.
         */
        private List<Session> merge() {
            return withMembers ? ModelFactory.messageItemsWithMembers(addrBooks, items)
                    : ModelFactory.messageItems(addrBooks, entries);
        }

        /**
         * Two required stages: AddrBook lists first, then ContactItems or ContactEntries depending
         * on withMembers; the closing map calls merge.
         */
        public static LiveData<List<Session>> buildLiveData(final ConditionalMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<ConditionalMerger, LiveData<ConditionalMerger>>() {
                        @Override
                        public LiveData<ConditionalMerger> apply(final ConditionalMerger current) {
                            // The first stage returns null when getFirst is not overridden.
                            LiveData<List<AddrBook>> liveData = current.getFirst();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<AddrBook>, ConditionalMerger>() {
                                @Override
                                public ConditionalMerger apply(List<AddrBook> addrBooks) {
                                    return current.setAddrBooks(addrBooks);
                                }
                            });
                        }
                    },
                    new Function<ConditionalMerger, LiveData<ConditionalMerger>>() {
                        @Override
                        public LiveData<ConditionalMerger> apply(final ConditionalMerger current) {
                            // the second source depends on whether members are merged in
                            if (current.withMembers) {
                                // withMembers is true: the item source is required, with no
                                // immediate fallback.
                                LiveData<List<ContactItem>> liveData = current.getItems();
                                return liveData == null ? null
                                        : Transformations.map(liveData, new Function<List<ContactItem>, ConditionalMerger>() {
                                    @Override
                                    public ConditionalMerger apply(List<ContactItem> items) {
                                        return current.setItems(items);
                                    }
                                });
                            } else {
                                // withMembers is false: the entry source is required in the same
                                // way.
                                LiveData<List<ContactEntry>> liveData = current.getEntries();
                                return liveData == null ? null
                                        : Transformations.map(liveData, new Function<List<ContactEntry>, ConditionalMerger>() {
                                    @Override
                                    public ConditionalMerger apply(List<ContactEntry> entries) {
                                        return current.setEntries(entries);
                                    }
                                });
                            }
                        }
                    }), new Function<ConditionalMerger, List<Session>>() {
                @Override
                public List<Session> apply(ConditionalMerger merger) {
                    // The parameter shadows the builder's merger argument but is the same instance
                    // emitted by the pipeline.
                    return merger.merge();
                }
            });
        }
    }

    /**
     * Merges TeamMember records with ContactItems into MemberItems, singly or as lists; each stage
     * in both builders is required.
     */
    @SuppressWarnings({"WeakerAccess", "unchecked", "ConstantConditions"})
    public static class TeamMemberMerger {

        // Single member, set by buildLiveData.
        private TeamMember member;
        private List<TeamMember> members;

        // Single contact item, set by buildLiveData.
        private ContactItem item;
        private List<ContactItem> items;

        // Required by buildLiveData; null makes the first stage return null.
        protected LiveData<TeamMember> getMember() {
            return null;
        }

        protected LiveData<List<TeamMember>> getMembers() {
            return null;
        }

        protected LiveData<ContactItem> getItem() {
            return null;
        }

        protected LiveData<List<ContactItem>> getItems() {
            return null;
        }

        private TeamMemberMerger setMember(TeamMember member) {
            this.member = member;
            return this;
        }

        private TeamMemberMerger setMembers(List<TeamMember> members) {
            this.members = members;
            return this;
        }

        private TeamMemberMerger setItem(ContactItem item) {
            this.item = item;
            return this;
        }

        private TeamMemberMerger setItems(List<ContactItem> items) {
            this.items = items;
            return this;
        }

        // Passes the member first and the item second to ModelFactory.teamMemberItem.
        private MemberItem mergeOne() {
            return ModelFactory.teamMemberItem(member, item);
        }

        // Hands both lists to ModelFactory.memberEntries.
        private List<MemberItem> mergeList() {
            return ModelFactory.memberEntries(members, items);
        }

        // Member stage then item stage, both required, ending in one MemberItem per emission.
        public static LiveData<MemberItem> buildLiveData(final TeamMemberMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<TeamMemberMerger, LiveData<TeamMemberMerger>>() {
                        @Override
                        public LiveData<TeamMemberMerger> apply(final TeamMemberMerger current) {
                            LiveData<TeamMember> liveData = current.getMember();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<TeamMember, TeamMemberMerger>() {
                                @Override
                                public TeamMemberMerger apply(TeamMember member) {
                                    return current.setMember(member);
                                }
                            });
                        }
                    },
                    new Function<TeamMemberMerger, LiveData<TeamMemberMerger>>() {
                        @Override
                        public LiveData<TeamMemberMerger> apply(final TeamMemberMerger current) {
                            LiveData<ContactItem> liveData = current.getItem();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<ContactItem, TeamMemberMerger>() {
                                @Override
                                public TeamMemberMerger apply(ContactItem userInfo) {
                                    // The parameter named userInfo holds a ContactItem, stored
                                    // through setItem.
                                    return current.setItem(userInfo);
                                }
                            });
                        }
                    }), new Function<TeamMemberMerger, MemberItem>() {
                @Override
                public MemberItem apply(TeamMemberMerger current) {
                    return current.mergeOne();
                }
            });
        }

        // Member list stage then item list stage, both required; the closing map calls mergeList.
        public static LiveData<List<MemberItem>> buildListLiveData(final TeamMemberMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<TeamMemberMerger, LiveData<TeamMemberMerger>>() {
                        @Override
                        public LiveData<TeamMemberMerger> apply(final TeamMemberMerger current) {
                            LiveData<List<TeamMember>> liveData = current.getMembers();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<TeamMember>, TeamMemberMerger>() {
                                @Override
                                public TeamMemberMerger apply(List<TeamMember> member) {
                                    return current.setMembers(member);
                                }
                            });
                        }
                    },
                    new Function<TeamMemberMerger, LiveData<TeamMemberMerger>>() {
                        @Override
                        public LiveData<TeamMemberMerger> apply(final TeamMemberMerger current) {
                            LiveData<List<ContactItem>> liveData = current.getItems();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<ContactItem>, TeamMemberMerger>() {
                                @Override
                                public TeamMemberMerger apply(List<ContactItem> userInfo) {
                                    return current.setItems(userInfo);
                                }
                            });
                        }
                    }), new Function<TeamMemberMerger, List<MemberItem>>() {
                @Override
                public List<MemberItem> apply(TeamMemberMerger current) {
                    // Rebuilt from the stored member and item lists for each merger value.
                    return current.mergeList();
                }
            });
        }

    }

    /**
     * Combines a Resource holding a BoundedProgress of QueryResult with relation configs. merge
     * and mergeKeyed keep the resource status and re-wrap the stored progress around lists built
     * from the result's users.
     */
    @SuppressWarnings({"WeakerAccess", "unchecked", "ConstantConditions", "unused"})
    public static class ResultMerger {

        // Latest resource of any status, replaced on every emission.
        private Resource<BoundedProgress<QueryResult>> resource;
        // Taken only from successful resources, so a later non-successful resource leaves the
        // older progress in place.
        private BoundedProgress<QueryResult> progress;
        // The QueryResult from the last successful resource; getPayloadItems and both merge
        // methods read it.
        private QueryResult payload;

        // Relation list from the second, required stage.
        private List<RelationConfig> relations;

        protected LiveData<Resource<BoundedProgress<QueryResult>>> getResource() {
            return null;
        }

        protected LiveData<List<RelationConfig>> getRelations() {
            return null;
        }

        // Example: a success carrying progress P with result Q, then an error resource E. This
        // stores E but keeps P and Q, so getPayloadItems still returns Q.users while merge reports
        // only E's status.
        private ResultMerger setResource(Resource<BoundedProgress<QueryResult>> resource) {
            this.resource = resource;
            // progress and payload are updated together, so they always come from the same
            // successful resource.
            if (resource.isSuccess()) {
                progress = resource.getData();
                payload = resource.getData().getValue();
            }
            return this;
        }

        // Final accessor for subclasses: null before any successful resource, otherwise the users
        // of the last successful payload.
        protected final List<UserInfo> getPayloadItems() {
            return payload == null ? null : payload.users;
        }

        private ResultMerger setRelations(List<RelationConfig> relations) {
            this.relations = relations;
            return this;
        }

        // On success, keeps the resource's status and uses BoundedProgress.of to put the list
        // built from payload.users and relations around the stored progress. Any other status
        // returns a Resource with only that status, so relations alone never produce data.
        private Resource<ValueHolder<List<ItemBase>>> merge() {
            return resource.isSuccess() ? Resource.withStatusAndData(resource,
                    BoundedProgress.of(progress, ModelFactory.sessionItemsFromContacts(payload.users, relations)))
                    : Resource.withStatusOf(resource);
        }

        // Same as merge, but also passes payload.accids to ModelFactory.contactSessions and yields
        // TeamSessionItems.
        private Resource<ValueHolder<List<TeamSessionItem>>> mergeKeyed() {
            return resource.isSuccess() ? Resource.withStatusAndData(resource,
                    BoundedProgress.of(progress, ModelFactory.contactSessions(payload.users, relations, payload.accids)))
                    : Resource.withStatusOf(resource);
        }

        // Resource stage first, relation stage second, both required; the closing map produces
        // merge().
        public static LiveData<Resource<ValueHolder<List<ItemBase>>>> buildLiveData(final ResultMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<ResultMerger, LiveData<ResultMerger>>() {
                        @Override
                        public LiveData<ResultMerger> apply(final ResultMerger current) {
                            LiveData<Resource<BoundedProgress<QueryResult>>> liveData = current.getResource();
                            // No resource source means null here; there is no fallback.
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<Resource<BoundedProgress<QueryResult>>, ResultMerger>() {
                                @Override
                                public ResultMerger apply(Resource<BoundedProgress<QueryResult>> resource) {
                                    return current.setResource(resource);
                                }
                            });
                        }
                    },
                    new Function<ResultMerger, LiveData<ResultMerger>>() {
                        @Override
                        public LiveData<ResultMerger> apply(final ResultMerger current) {
                            LiveData<List<RelationConfig>> liveData = current.getRelations();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<RelationConfig>, ResultMerger>() {
                                @Override
                                public ResultMerger apply(List<RelationConfig> buddy) {
                                    return current.setRelations(buddy);
                                }
                            });
                        }
                    }), new Function<ResultMerger, Resource<ValueHolder<List<ItemBase>>>>() {
                @Override
                public Resource<ValueHolder<List<ItemBase>>> apply(ResultMerger current) {
                    // Re-evaluated whenever the pipeline emits, so a relation change re-merges the
                    // last successful payload under the current status.
                    return current.merge();
                }
            });
        }

        // The same pipeline as buildLiveData, ending in mergeKeyed instead of merge.
        public static LiveData<Resource<ValueHolder<List<TeamSessionItem>>>> buildKeyedLiveData(final ResultMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<ResultMerger, LiveData<ResultMerger>>() {
                        @Override
                        public LiveData<ResultMerger> apply(final ResultMerger current) {
                            LiveData<Resource<BoundedProgress<QueryResult>>> liveData = current.getResource();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<Resource<BoundedProgress<QueryResult>>, ResultMerger>() {
                                @Override
                                public ResultMerger apply(Resource<BoundedProgress<QueryResult>> resource) {
                                    return current.setResource(resource);
                                }
                            });
                        }
                    },
                    new Function<ResultMerger, LiveData<ResultMerger>>() {
                        @Override
                        public LiveData<ResultMerger> apply(final ResultMerger current) {
                            LiveData<List<RelationConfig>> liveData = current.getRelations();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<RelationConfig>, ResultMerger>() {
                                @Override
                                public ResultMerger apply(List<RelationConfig> buddy) {
                                    return current.setRelations(buddy);
                                }
                            });
                        }
                    }), new Function<ResultMerger, Resource<ValueHolder<List<TeamSessionItem>>>>() {
                @Override
                public Resource<ValueHolder<List<TeamSessionItem>>> apply(ResultMerger current) {
                    // Produces TeamSessionItems, with payload.accids taken into account.
                    return current.mergeKeyed();
                }
            });
        }

    }

    /**
     * Same shape as ResultMerger for a Resource of UnboundedProgress over FollowerPage: the
     * followers and userInfos of the last successful page are merged with relations into
     * TeamSessionItems.
     */
    @SuppressWarnings({"WeakerAccess", "unchecked", "ConstantConditions", "unused"})
    public static class KeyedResultMerger {

        // Latest resource of any status.
        private Resource<UnboundedProgress<FollowerPage>> resource;
        // Updated only by successful resources, together with payload.
        private UnboundedProgress<FollowerPage> progress;
        private FollowerPage payload;

        private List<RelationConfig> relations;

        protected LiveData<Resource<UnboundedProgress<FollowerPage>>> getResource() {
            return null;
        }

        protected LiveData<List<RelationConfig>> getRelations() {
            return null;
        }

        // Non-successful resources replace only the resource field, and merge then reports their
        // status without data.
        private KeyedResultMerger setResource(Resource<UnboundedProgress<FollowerPage>> resource) {
            this.resource = resource;
            if (resource.isSuccess()) {
                progress = resource.getData();
                payload = resource.getData().getValue();
            }
            return this;
        }

        // Followers of the last successful page, or null before one arrives.
        protected final List<BuddyFollow> getPayloadItems() {
            return payload == null ? null : payload.followers;
        }

        private KeyedResultMerger setRelations(List<RelationConfig> relations) {
            this.relations = relations;
            return this;
        }

        // UnboundedProgress.of puts the merged list around the stored progress; non-success
        // statuses pass through as status only.
        private Resource<ValueHolder<List<TeamSessionItem>>> merge() {
            return resource.isSuccess() ? Resource.withStatusAndData(resource,
                    UnboundedProgress.of(progress, ModelFactory.teamSessions(payload.followers, payload.userInfos, relations)))
                    : Resource.withStatusOf(resource);
        }

        // Resource stage then relation stage, both required; the closing map calls merge.
        public static LiveData<Resource<ValueHolder<List<TeamSessionItem>>>> buildLiveData(final KeyedResultMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<KeyedResultMerger, LiveData<KeyedResultMerger>>() {
                        @Override
                        public LiveData<KeyedResultMerger> apply(final KeyedResultMerger current) {
                            LiveData<Resource<UnboundedProgress<FollowerPage>>> liveData = current.getResource();
                            // Returns null when getResource is not overridden.
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<Resource<UnboundedProgress<FollowerPage>>, KeyedResultMerger>() {
                                @Override
                                public KeyedResultMerger apply(Resource<UnboundedProgress<FollowerPage>> resource) {
                                    return current.setResource(resource);
                                }
                            });
                        }
                    },
                    new Function<KeyedResultMerger, LiveData<KeyedResultMerger>>() {
                        @Override
                        public LiveData<KeyedResultMerger> apply(final KeyedResultMerger current) {
                            LiveData<List<RelationConfig>> liveData = current.getRelations();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<RelationConfig>, KeyedResultMerger>() {
                                @Override
                                public KeyedResultMerger apply(List<RelationConfig> buddy) {
                                    return current.setRelations(buddy);
                                }
                            });
                        }
                    }), new Function<KeyedResultMerger, Resource<ValueHolder<List<TeamSessionItem>>>>() {
                @Override
                public Resource<ValueHolder<List<TeamSessionItem>>> apply(KeyedResultMerger current) {
                    return current.merge();
                }
            });
        }

    }

    /**
     * Same as KeyedResultMerger but for FollowingPage, whose followings and userInfos feed
     * ModelFactory.sessionItems and give ItemBase lists.
     */
    @SuppressWarnings({"WeakerAccess", "unchecked", "ConstantConditions", "unused"})
    public static class ExtraResultMerger {

        // Latest resource of any status; progress and payload below follow only successful ones.
        private Resource<UnboundedProgress<FollowingPage>> resource;
        private UnboundedProgress<FollowingPage> progress;
        private FollowingPage payload;

        private List<RelationConfig> relations;

        protected LiveData<Resource<UnboundedProgress<FollowingPage>>> getResource() {
            return null;
        }

        protected LiveData<List<RelationConfig>> getRelations() {
            return null;
        }

        // Keeps the last successful progress and page when a newer resource has another status.
        private ExtraResultMerger setResource(Resource<UnboundedProgress<FollowingPage>> resource) {
            this.resource = resource;
            if (resource.isSuccess()) {
                progress = resource.getData();
                payload = resource.getData().getValue();
            }
            return this;
        }

        // Followings of the last successful page, or null before one arrives.
        protected final List<OtherFollow> getPayloadItems() {
            return payload == null ? null : payload.followings;
        }

        private ExtraResultMerger setRelations(List<RelationConfig> relations) {
            this.relations = relations;
            return this;
        }

        // Success re-wraps the progress around sessionItems built from followings, userInfos and
        // relations; any other status yields a status-only Resource.
        private Resource<ValueHolder<List<ItemBase>>> merge() {
            return resource.isSuccess() ? Resource.withStatusAndData(resource,
                    UnboundedProgress.of(progress, ModelFactory.sessionItems(payload.followings, payload.userInfos, relations)))
                    : Resource.withStatusOf(resource);
        }

        // Resource stage then relation stage, both required, ending in merge().
        public static LiveData<Resource<ValueHolder<List<ItemBase>>>> buildLiveData(final ExtraResultMerger merger) {
            return Transformations.map(LiveDatas.pipeline(merger,
                    new Function<ExtraResultMerger, LiveData<ExtraResultMerger>>() {
                        @Override
                        public LiveData<ExtraResultMerger> apply(final ExtraResultMerger current) {
                            LiveData<Resource<UnboundedProgress<FollowingPage>>> liveData = current.getResource();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<Resource<UnboundedProgress<FollowingPage>>, ExtraResultMerger>() {
                                @Override
                                public ExtraResultMerger apply(Resource<UnboundedProgress<FollowingPage>> resource) {
                                    return current.setResource(resource);
                                }
                            });
                        }
                    },
                    new Function<ExtraResultMerger, LiveData<ExtraResultMerger>>() {
                        @Override
                        public LiveData<ExtraResultMerger> apply(final ExtraResultMerger current) {
                            LiveData<List<RelationConfig>> liveData = current.getRelations();
                            return liveData == null ? null
                                    : Transformations.map(liveData, new Function<List<RelationConfig>, ExtraResultMerger>() {
                                @Override
                                public ExtraResultMerger apply(List<RelationConfig> buddy) {
                                    return current.setRelations(buddy);
                                }
                            });
                        }
                    }), new Function<ExtraResultMerger, Resource<ValueHolder<List<ItemBase>>>>() {
                @Override
                public Resource<ValueHolder<List<ItemBase>>> apply(ExtraResultMerger current) {
                    return current.merge();
                }
            });
        }
    }

    /**
     * Holds a copy of a string list and can strip from it the getNimAccid values of the users
     * added through addUsers.
     */
    @SuppressWarnings({"WeakerAccess", "unchecked", "unused", "ConstantConditions"})
    public static final class FilteredStringList {

        // Private copy made in the constructor, so removals never touch the caller's list; filter
        // changes this copy in place.
        private final List<String> items;
        // Null until addUsers receives a non-empty list.
        private List<UserInfo> userInfos;

        // items must not be null, because the ArrayList copy constructor throws on null.
        public FilteredStringList(List<String> items) {
            this.items = new ArrayList<>(items);
        }

        // Example: items ["a","b","c"] and one added user whose accid is "b". filter(false)
        // removes "b" and returns ["a","c"]; a later filter(true) returns that same shortened
        // list, because removals persist.
        public List<String> filter(boolean withAll) {
            // With withAll true, or with no users added, the list is returned as it stands,
            // including removals from earlier calls.
            if (!withAll && userInfos != null && !userInfos.isEmpty()) {
                // removeAll drops every occurrence of each id, so duplicate strings are all
                // removed.
                items.removeAll(CollectionUtil.transform(userInfos, new Function<UserInfo, String>() {
                    @Override
                    public String apply(UserInfo userInfo) {
                        // getNimAccid is called on every stored user, so the list must not contain
                        // null entries.
                        return userInfo.getNimAccid();
                    }
                }));
            }
            // Returns the internal list itself, so later calls to filter also change what the
            // caller holds.
            return items;
        }

        // Null or empty lists are ignored. The first non-empty list is kept by reference, and
        // later lists are appended into that same object, so the caller's first list grows too.
        public FilteredStringList addUsers(boolean withAll, List<UserInfo> userInfos) {
            if (userInfos != null && !userInfos.isEmpty()) {
                // The first non-empty list becomes the stored list without copying.
                if (this.userInfos == null) {
                    this.userInfos = userInfos;
                } else {
                    // Appends into the stored list; duplicates are kept, and removeAll treats a
                    // repeated accid the same as a single one.
                    this.userInfos.addAll(userInfos);
                }
            }
            return this;
        }

        // Returns the stored list itself when present, otherwise a new empty list on each call;
        // the result is never null.
        public List<UserInfo> getItems() {
            return userInfos != null ? userInfos : new ArrayList<UserInfo>();
        }

    }

}
