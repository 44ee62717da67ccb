/*
 * Serves TeamInfo records keyed by account id. getPaInfo first observes the local row and falls
 * back to a one-id server request through GetPublicAccountInfo only when that row is null. Server
 * responses are reduced to a list and then to its first element. Meanwhile a callback writes
 * successful results into the same table that the local read observes. cacheContacts offers the
 * same insert for account lists obtained elsewhere.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.base.Repository;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.proto.GetPublicAccountInfo;
import com.netease.bima.core.proto.model.sync.PublicAccountListModel;

import im.yixin.aacex.LiveDatas;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads public account records (TeamInfo rows of table "painfos") from the local database and
 * fills gaps from the server, saving successful server results back to the same table.
 */
public class ContactRepository extends BaseRepository {

    protected ContactRepository(SessionManager session) {
        super(session, session);
    }

    /**
     * Skips the insert for a null or empty list, so no empty batch reaches the insert DAO.
     */
    void cacheContacts(PublicAccountListModel result) {
        List<TeamInfo> accounts = result.getPublicAccounts();

        if (accounts != null && !accounts.isEmpty()) {
            database.painInfoInsertDao().insert(accounts);
        }

    }

    public LiveData<TeamInfo> getPaInfo(String accid) {
        // The anonymous Pipeline2 is started with a null seed. Its mx step reads the database row.
        // Its my step is given a TeamInfo and returns a remote stream only when that value is
        // null. Its out step prefers its second argument over its first.
        return new LiveDatas.Pipeline2<Void, TeamInfo, TeamInfo, TeamInfo>() {

            @Override
            protected LiveData<TeamInfo> mx(Void x) {
                return loadFromDatabase(x);
            }

            @Override
            protected LiveData<TeamInfo> my(TeamInfo y) {
                return loadRemote(y);
            }

            @Override
            protected TeamInfo out(TeamInfo x, TeamInfo y) {
                return pick(x, y);
            }

            protected LiveData<TeamInfo> loadFromDatabase(Void x) {
                return database.painInfoDao(false).getPainInfo(accid);
            }

            protected LiveData<TeamInfo> loadRemote(TeamInfo y) {
                // A null local row means the account is unknown locally, so one server request is
                // made. A non-null row returns null, meaning no remote stream is supplied.
                if (y == null) {
                    return loadPaInfo(accid);
                }

                return null;
            }

            protected TeamInfo pick(TeamInfo x, TeamInfo y) {
                // The remote value wins whenever it is present. For example, local row A with
                // remote null yields A, and local A with remote B yields B.
                if (y != null) {
                    return y;
                }

                return x;
            }
        }.getLiveData(null);
    }

    /**
     * Database only: ids missing locally are not fetched from the server here.
     */
    public LiveData<List<TeamInfo>> getPaInfos(List<String> accids) {
        return database.painInfoDao(false).getPainInfos(accids);
    }

    /**
     * Wraps the single id in a list so the batch request and its caching callback can be reused.
     */
    private LiveData<TeamInfo> loadPaInfo(String accid) {
        List<String> accids = new ArrayList<>();
        accids.add(accid);
        LiveData<List<TeamInfo>> res = loadPaInfos(accids);

        return Transformations.map(res, new Function<List<TeamInfo>, TeamInfo>() {
            @Override
            public TeamInfo apply(List<TeamInfo> accounts) {
                return firstOrNull(accounts);
            }

            public TeamInfo firstOrNull(List<TeamInfo> accounts) {
                // A null or empty server list maps to null, so pick in getPaInfo falls back to the
                // local value.
                if (accounts != null && !accounts.isEmpty()) {
                    return accounts.get(0);
                }

                return null;
            }
        });
    }

    private LiveData<List<TeamInfo>> loadPaInfos(List<String> accids) {
        // Strips the Resource wrapper, leaving only the account list.
        return Resource.unwrapData(fetchPaInfos(accids));
    }

    private LiveData<Resource<List<TeamInfo>>> fetchPaInfos(List<String> accids) {
        return Resource.fromRequest(requester, new GetPublicAccountInfo(accids),
                new Repository.Callback2<GetPublicAccountInfo>() {
                    @Override
                    public void onResult(GetPublicAccountInfo result) {
                        // Only a successful response is persisted. A success that carries a null
                        // account list writes nothing.
                        if (result.getResult().isSuccess()) {
                            List<TeamInfo> accounts = result.getPublicAccounts();

                            if (accounts != null) {
                                database.painInfoInsertDao().insert(accounts);
                            }
                        }
                    }
                }, new Function<GetPublicAccountInfo, List<TeamInfo>>() {
                    @Override
                    public List<TeamInfo> apply(GetPublicAccountInfo result) {
                        return toAccounts(result);
                    }

                    public List<TeamInfo> toAccounts(GetPublicAccountInfo result) {
                        // A failed response maps to null data rather than to whatever list it
                        // carries.
                        return result.getResult().isSuccess() ? result.getPublicAccounts() : null;
                    }
                });
    }
}
