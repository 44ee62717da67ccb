/*
 * Keeps a local address-book table in step with the phone's contacts and with the server. Phone
 * contacts are read once into a static cache. Each mobile number becomes an AddrBook row, and
 * newly inserted or unreported rows are uploaded to the server in groups through
 * AddrBookReportRequest. The server reply supplies an accid per mobile, which marks friends as
 * read and blocked users as deleted before the rows are saved. Every write that changes rows posts
 * to `changes`. The public LiveData queries and merges build on those stored rows, the phone
 * contacts and the buddy repository.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import im.yixin.aacex.CollectionUtil;
import im.yixin.aacex.LiveDatas;
import im.yixin.contact.LocalContactHelper;
import im.yixin.contact.model.LocalContact;
import im.yixin.util.string.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.netease.bima.core.base.Repository.Callback2;
import com.netease.bima.core.db.entity.AddrBook;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.model.ContactMerger.ConditionalMerger;
import com.netease.bima.core.proto.AddrBookReportRequest;

public class AddrBookRepository extends BaseRepository {
    private final MutableLiveData<Void> reloadTrigger = new MutableLiveData<>();
    /**
     * Carries no data; a null is posted after each write to the addrbooks table so observers can
     * requery.
     */
    private final MutableLiveData<Void> changes = new MutableLiveData<>();
    /**
     * Static cache of the phone's contacts, filled by the first loadLocalContacts call and shared
     * by every instance.
     */
    private static List<LocalContact> localContacts;

    public AddrBookRepository(SessionManager sessionManager) {
        super(sessionManager, sessionManager);
    }

    /**
     * Each call adds a new observer, so calling it twice makes every trigger run two refreshes.
     * The refresh itself is moved to the IO executor because it reads contacts and the database.
     */
    public final void observeReloadTrigger() {
        reloadTrigger.observeForever(new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                dispatcher.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        refreshFromPhone();
                    }
                });
            }
        });
    }

    /**
     * Unlike the trigger path, fullRefresh also re-uploads every stored unreported row, not only
     * the rows inserted in this run.
     */
    public final void requestReload() {
        dispatcher.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                fullRefresh();
            }
        });
    }

    /**
     * Resolves in two steps and emits at most one final value: the first accid, then a check
     * against phone contacts; null means no accid or not present.
     */
    public final LiveData<String> findRegisteredMobile(final String mobile) {
        final MediatorLiveData<String> result = LiveDatas.newMediatorLiveData();
        final LiveData<String> source = firstAccid(mobile);
        result.addSource(source, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Detaching after the first emission means later database changes do not restart
                // the lookup.
                result.removeSource(source);

                if (TextUtils.isEmpty(s)) {
                    result.postValue(null);
                } else {
                    final LiveData<Boolean> existing = observeExists(s);
                    result.addSource(existing, new Observer<Boolean>() {
                        @Override
                        public void onChanged(@Nullable Boolean aBoolean) {
                            result.removeSource(existing);
                            // Anything other than an explicit TRUE, including a null result,
                            // counts as not present and yields null.
                            result.postValue(Boolean.TRUE.equals(aBoolean) ? s : null);
                        }
                    });
                }
            }
        });
        return result;
    }

    private LiveData<String> firstAccid(String mobile) {
        return Transformations.map(database.addrBookDao().observeMobilesByAccid(mobile),
                new Function<List<String>, String>() {
                    @Override
                    public String apply(List<String> input) {
                        // Only the first row is used; a null or empty list gives null, which
                        // findRegisteredMobile treats as not registered.
                        return input != null && !input.isEmpty() ? input.get(0) : null;
                    }
                });
    }

    private LiveData<Boolean> observeExists(String newAccid) {
        return LiveDatas.compute(newAccid, new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String input) {
                        return existsInPhoneContacts(context, input);
                    }
                },
                dispatcher.getIoExecutor());
    }

    private String currentFormattedAccount() {
        // With no current session this returns null, and buildFromPhoneContacts then excludes no
        // number.
        Session session = store.getController().getCurrentSession();
        return session != null ? session.getFormattedAccount() : null;
    }

    public final LiveData<List<com.netease.bima.core.model.Session>> mergeContacts(boolean unreadFirst) {
        // The three getters share `names`: getFirst fills it with stored accids while it computes,
        // and getEntries and getItems pass the same list to the buddy repository.
        return ConditionalMerger.buildLiveData(new ConditionalMerger(unreadFirst) {
            private final List<String> names = new ArrayList<>();

            @Override
            protected LiveData<List<AddrBook>> getFirst() {
                return LiveDatas.compute(null, new Function<Void, List<AddrBook>>() {
                    @Override
                    public List<AddrBook> apply(Void input) {
                        // Phone contacts exclude the user's own formatted account; stored rows
                        // that have accids then supply accids by mobile and append them to
                        // `names`.
                        return mergeNames(buildFromPhoneContacts(context, currentFormattedAccount()),
                                database.addrBookDao2().getAddrBooksWithAccid(), names);
                    }
                }, dispatcher.getIoExecutor());
            }

            @Override
            protected LiveData<List<ContactEntry>> getEntries() {
                return provider.getBuddyRepository().observeBuddyListByIds(names);
            }

            @Override
            protected LiveData<List<ContactItem>> getItems() {
                return provider.getBuddyRepository().observeContacts(names, true);
            }
        });
    }

    public final LiveData<Void> getChanges() {
        return changes;
    }

    public final LiveData<List<AddrBook>> getAddrBooks(boolean onlyUnready) {
        // A null userId is replaced by an empty string so that the exclusion query always gets a
        // non-null argument.
        final String uid = userId != null ? userId : "";
        return onlyUnready ? database.addrBookDao().observeUnreadAddrBooksExcept(uid) : database.addrBookDao().observeAddrBooksExcept(uid);
    }

    public final void clearAll() {
        // Deletion is a soft flag on every row, so the rows stay in the table and keep their
        // reported state.
        database.execSQL("update addrbooks set deleted = 1");
        changes.postValue(null);
    }

    public final void delete(AddrBook entry) {
        deleteByMobile(entry.getMobile());
    }

    private void deleteByMobile(String mobile) {
        database.execSQL("update addrbooks set deleted = 1 where mobile=?", mobile);
        changes.postValue(null);
    }

    public final void markAllRead() {
        // No change is posted here, so observers of getChanges are not told about this update.
        database.execSQL("update addrbooks set read = 1");
    }

    private void fullRefresh() {
        final List<AddrBook> books = buildFromPhoneContacts(context, null);
        if (books != null && !books.isEmpty()) {
            insertNew(books);
        }
        // Runs even when nothing new was inserted, so rows left unreported by an earlier failed
        // upload are sent again.
        final List<AddrBook> news = loadAll();
        if (news != null && !news.isEmpty()) {
            syncRemote(news);
        }
    }

    private void refreshFromPhone() {
        final List<AddrBook> books = buildFromPhoneContacts(context, null);
        if (books != null && !books.isEmpty()) {
            // Only rows whose insert succeeded are uploaded, so numbers already in the table are
            // not reported again on this path.
            final List<AddrBook> news = insertNew(books);
            if (news != null && !news.isEmpty()) {
                syncRemote(news);
            }
        }
    }

    private List<AddrBook> loadAll() {
        return database.addrBookDao2().getUnreportedAddrBooks();
    }

    // Returns only the entries whose insert succeeded (row id other than -1)
    private List<AddrBook> insertNew(List<AddrBook> books) {
        final List<AddrBook> news = new ArrayList<>();
        final long[] result = database.addrBookDao2().insertAddrBooksReturnIds(books);
        // Depends on the returned id array having the same order as `books`, since index i picks
        // the matching entry.
        for (int i = 0; i < result.length; ++i) {
            if (result[i] != -1) {
                news.add(books.get(i));
            }
        }
        return news;
    }

    private void syncRemote(List<AddrBook> books) {
        if (books == null || books.isEmpty()) {
            return;
        }
        // Each group from CollectionUtil.split with size 50 goes out as its own request, with its
        // own callback.
        for (List<AddrBook> entries : CollectionUtil.split(books, 50)) {
            uploadBatch(entries);
        }
    }

    private void uploadBatch(List<AddrBook> batch) {
        requester.loadWithCallback(new AddrBookReportRequest(batch),
                new Callback2<AddrBookReportRequest>() {
                    @Override
                    public void onResult(AddrBookReportRequest form) {
                        // On failure nothing is saved, so these rows keep their reported flag
                        // unset and a later fullRefresh picks them up again.
                        if (form.getResult().isSuccess()) {
                            applyServerResults(form.getContacts(), form.getAccidByMobile());
                            form.getUserInfos();
                        }
                    }
                });
    }

    /**
     * Package-private entry point that moves insertOrUpdate onto the IO executor.
     */
    final void saveAsync(final List<AddrBook> mobileContacts) {
        dispatcher.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                insertOrUpdate(mobileContacts);
            }
        });
    }

    private void applyServerResults(List<AddrBook> books, Map<String, String> accidByMobile) {
        final List<String> accids = new ArrayList<>(accidByMobile.values());
        final List<String> friendAccids = findFriends(accids);
        final List<String> blockedAccids = findBlocked(accids);
        // For example, a mobile that maps to a friend's accid is saved with read 1 and reported 1,
        // while a mobile missing from the map only gets reported 1.
        for (AddrBook book : books) {
            final String accid = accidByMobile.get(book.getMobile());
            if (!TextUtils.isEmpty(accid)) {
                book.setAccid(accid);
                if (friendAccids.contains(accid)) {
                    book.setRead(1);
                }
                if (blockedAccids.contains(accid)) {
                    book.setDeleted(1);
                }
            }
            book.setReported(1);
        }
        database.addrBookDao2().saveAddrBooks(books);

        // Asks the session repository for items for every accid in the reply, whether or not a
        // book matched it.
        provider.getSessionRepository().getItems(accids, false);

        changes.postValue(null);
    }

    private void insertOrUpdate(List<AddrBook> books) {
        final List<String> accids = CollectionUtil.transform(books, new Function<AddrBook, String>() {
            @Override
            public String apply(AddrBook input) {
                return input.getAccid();
            }
        });
        final List<String> mobiles = CollectionUtil.transform(books, new Function<AddrBook, String>() {
            @Override
            public String apply(AddrBook input) {
                return input.getMobile();
            }
        });
        final List<String> friendAccids = findFriends(accids);
        final List<String> blockedAccids = findBlocked(accids);

        // Names come from stored rows when any exist for these mobiles; only when none exist are
        // names looked up in the phone contacts.
        final List<AddrBook> old = database.addrBookDao2().getAddrBooksByMobiles(mobiles);
        final Map<String, String> mobileNames = new HashMap<>();
        if (old == null || old.isEmpty()) {
            //fill mobileNames
            fillContactNames(context, mobiles, mobileNames);
        }

        final List<AddrBook> news = applyNames(books, old, mobileNames);
        if (news != null && !news.isEmpty()) {
            for (AddrBook book : news) {
                // A book with a null accid matches neither list, so it is only marked reported.
                if (friendAccids.contains(book.getAccid())) {
                    book.setRead(1);
                }
                if (blockedAccids.contains(book.getAccid())) {
                    book.setDeleted(1);
                }
                book.setReported(1);
            }

            // Nothing is saved or posted when the input list is empty.
            database.addrBookDao2().saveAddrBooks(news);
            changes.postValue(null);
        }
    }

    private List<String> findFriends(List<String> accids) {
        final List<String> result = new ArrayList<>();
        // The result is copied into a new list that this class owns.
        final List<String> filter = provider.getBuddyRepository().filterFriends(accids);
        result.addAll(filter);
        return result;
    }

    private List<String> findBlocked(List<String> accids) {
        final List<String> result = new ArrayList<>();
        final List<String> filter = provider.getBuddyRepository().filterBlocked(accids);
        result.addAll(filter);
        return result;
    }

    private static List<AddrBook> mergeNames(List<AddrBook> source, List<AddrBook> target, List<String> accids) {
        // When either list is empty, the source is returned unchanged and nothing is added to
        // `accids`.
        if (source == null || source.isEmpty() || target == null || target.isEmpty()) {
            return source;
        }
        final Map<String, String> entryNames = new HashMap<>();
        for (AddrBook book : target) {
            entryNames.put(book.getMobile(), book.getAccid());
            // Every stored accid is appended, including duplicates, and the list is not cleared
            // first.
            accids.add(book.getAccid());
        }
        for (AddrBook book : source) {
            // For example, a stored row {mobile 1, accid X} gives the phone row with mobile 1
            // accid X; a phone row whose mobile has no stored accid keeps its own.
            final String accid = entryNames.get(book.getMobile());
            if (!TextUtils.isEmpty(accid)) {
                book.setAccid(accid);
            }
        }
        return source;
    }

    private static List<AddrBook> applyNames(List<AddrBook> source, List<AddrBook> target, Map<String, String> names) {
        if (source == null || source.isEmpty()) {
            return source;
        }
        final Map<String, String> entryNames = new HashMap<>();
        if (target != null) {
            for (AddrBook book : target) {
                entryNames.put(book.getMobile(), book.getName());
            }
        }
        if (names != null) {
            // Names from the phone override stored names for the same mobile because they are
            // added later.
            entryNames.putAll(names);
        }
        for (AddrBook book : source) {
            final String name = entryNames.get(book.getMobile());
            // An empty name never overwrites the name the book already has.
            if (!TextUtils.isEmpty(name)) {
                book.setName(name);
            }
        }
        return source;
    }

    private static List<AddrBook> buildFromPhoneContacts(Context context,
                                                         String filter) {
        final List<AddrBook> result = new ArrayList<>();
        final List<LocalContact> contacts = loadLocalContacts(context);
        if (contacts != null) {
            for (LocalContact contact : contacts) {
                String displayname = contact.getDisplayname();
                List<String> phones = contact.getPhones();
                if (phones != null) {
                    // A contact with two mobile numbers yields two rows that share its display
                    // name.
                    for (String phone : phones) {
                        if (!TextUtils.isEmpty(phone) && PhoneNumberUtil.isMobile(phone)) {
                            // The filter is compared with the raw phone string before
                            // processMobile, so a differently formatted copy of the same number is
                            // not skipped.
                            if (filter != null && phone.equals(filter)) {
                                continue;
                            }
                            final AddrBook book = new AddrBook();
                            // Only the stored mobile is normalised by processMobile; the isMobile
                            // check and the filter both use the raw string.
                            book.setMobile(PhoneNumberUtil.processMobile(phone));
                            book.setName(displayname);
                            result.add(book);
                        }
                    }
                }
            }
        }
        return result;
    }

    private final static String[] TEST_MOBILES = new String[]{"13800000021", "13800000002", "13800000023",
            "13800000004", "13800000025", "13800000006", "13800000007", "13800000008", "13800000009", "13800000010",
            "13800000011", "13800000012", "13800000013"};

    private static boolean existsInPhoneContacts(Context context, String newAccid) {
        // The accid is passed to existsNumber as it stands, through a new helper on each call.
        return new LocalContactHelper(context).existsNumber(newAccid);
    }

    private static void fillContactNames(Context context, List<String> mobiles, Map<String, String> names) {
        if (mobiles == null || mobiles.isEmpty()) {
            return;
        }
        final LocalContactHelper helper = new LocalContactHelper(context);
        for (String mobile : mobiles) {
            final String name = helper.getName(mobile);
            // Mobiles without a contact name are left out of the map, so applyNames keeps the
            // book's current name for them.
            if (!TextUtils.isEmpty(name)) {
                names.put(mobile, name);
            }
        }
    }

    private static List<LocalContact> loadLocalContacts(Context context) {
        // Contacts are read once; later calls from any instance return the same list without
        // reading the phone again.
        if (localContacts == null) {
            localContacts = new LocalContactHelper(context).getAll();
        }
        return localContacts;
    }
}
