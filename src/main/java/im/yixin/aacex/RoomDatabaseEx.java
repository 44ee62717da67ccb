/*
 * Wraps a Room database so a subclass supplies the database class and optional builder settings,
 * and exposes a LiveData flag that becomes true once the database exists. open builds the database
 * with a creation callback. If the file is already on disk, the flag is posted right away.
 * Otherwise Room's onCreate hook runs onInitial on the supplied executor after a pause, then posts
 * the flag. close and execSQL use the database field, so open must be called first.
 */
package im.yixin.aacex;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Room扩展
 */
public abstract class RoomDatabaseEx {

    /**
     * Never set to false; it stays unset until setCreated posts true, either from open or from the
     * creation callback.
     */
    private final MutableLiveData<Boolean> created = new MutableLiveData<>();

    private final RoomDatabase.Callback callback = new RoomDatabase.Callback() {

        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase db) {
            super.onCreate(db);
            // The work goes to the executor, so onCreate returns without waiting for the pause or
            // for onInitial; the flag is posted only after onInitial returns.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    addDelay();// 这里睡眠4秒
                    onInitial();
                    setCreated();
                }
            });
        }
    };
    protected final Context context;
    protected RoomDatabase database;
    protected final Executor executor;

    public RoomDatabaseEx(Context context, Executor executor) {
        this.context = context;
        this.executor = executor;
    }

    protected abstract Class<? extends RoomDatabase> clazzRoomDatabase();

    protected RoomDatabase.Builder config(RoomDatabase.Builder builder) {
        return builder;
    }

    public final void open(String name) {
        // allowMainThreadQueries lets queries such as execSQL run on the calling thread. config
        // gets the builder after the callback is attached and must return a builder for build to
        // use.
        database = config(Room.databaseBuilder(context, clazzRoomDatabase(), name).addCallback(callback).allowMainThreadQueries()).build();
        // Room only calls onCreate when it creates a new database, so for an existing file this is
        // what sets the flag.
        setCreatedIfExists(name);
    }

    public final void close() {
        database.close();
    }

    /**
     * 是否创建
     */
    public final LiveData<Boolean> getCreated() {
        return created;
    }

    /**
     * 执行SQL语句
     */
    public final void execSQL(String statement, Object... bindArgs) {
        try {
            // Errors are caught and printed, so a failed statement gives the caller no signal;
            // bindArgs fill the ? placeholders of statement.
            database.getOpenHelper().getWritableDatabase().execSQL(statement, bindArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook that runs on the executor thread after a new database is created; it is empty by
     * default.
     */
    protected void onInitial() {

    }

    private void setCreated() {
        // postValue is used because this is reached from the executor thread as well as from open.
        created.postValue(true);
    }

    private void setCreatedIfExists(String name) {
        if (exists(name)) {
            setCreated();
        }
    }

    private boolean exists(String name) {
        return context.getDatabasePath(name).exists();
    }

    private static void addDelay() {
        try {
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
