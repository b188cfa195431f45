/*
 * Stores and loads Badge rows through Room. Each write runs inside its own database transaction,
 * and reads map cursor rows back to Badge objects. Inserts overwrite on conflict, deletes match on
 * theme, and clearTable empties the table through one reusable compiled statement. Badge
 * characteristics and category are stored as strings made by Converters and read back through the
 * matching inverse converters.
 */
package com.melnebex.drivekit.databaseutils.dao.achievement;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.Badge;
import com.melnebex.drivekit.databaseutils.entity.BadgeCategory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BadgeDao_Impl extends BadgeDao {
  /**
   * Database handle that every method opens its transaction or query on.
   */
  private final RoomDatabase __db;

  /**
   * Binds the three Badge columns for INSERT OR REPLACE. Inserting a badge that conflicts with an
   * existing row replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<Badge> __insertionAdapterOfBadge;

  /**
   * Deletes by theme alone; the other fields of the passed Badge play no part.
   */
  private final EntityDeletionOrUpdateAdapter<Badge> __deletionAdapterOfBadge;

  /**
   * Compiled once and shared; clearTable acquires it and releases it around each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public BadgeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBadge = new EntityInsertionAdapter<Badge>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Badge` (`theme`,`badgeCharacteristics`,`category`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Badge value) {
        // A null theme is bound as SQL NULL, because bindString rejects a null value.
        if (value.getTheme() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTheme());
        }
        final String _tmp;
        // The converter may return null, which is stored as NULL rather than as text.
        _tmp = Converters.badgeCharacteristicsToString(value.getBadgeCharacteristics());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.badgeCategoryToString(value.getCategory());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfBadge = new EntityDeletionOrUpdateAdapter<Badge>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Badge` WHERE `theme` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Badge value) {
        if (value.getTheme() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTheme());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM badge";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Badge entity) {
    // Room check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert does not throw. endTransaction in
    // finally then commits, or rolls back on an exception.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBadge.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Badge> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes into one transaction, so a failure on any element rolls back every row
      // of the call.
      __insertionAdapterOfBadge.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Badge entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBadge.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends Badge> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per element, all inside the single
      // transaction.
      __deletionAdapterOfBadge.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, after endTransaction, so the
    // statement is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public List<Badge> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // false and null ask Room for the cursor as is, with no copying and no cancellation signal.
    // The cursor is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Sized to the row count. An empty result gives an empty list, not null.
      final List<Badge> _result = new ArrayList<Badge>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Badge _item;
        _item = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityBadge(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Badge findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final Badge _result;
      // Only the first row is mapped, and later rows are ignored. With no rows the result is null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityBadge(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  private Badge __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityBadge(
      Cursor cursor) {
    // getColumnIndex returns -1 for a column the query did not select. A query selecting only
    // theme therefore yields a Badge with null characteristics and category instead of an error.
    final int _cursorIndexOfTheme = cursor.getColumnIndex("theme");
    final int _cursorIndexOfBadgeCharacteristics = cursor.getColumnIndex("badgeCharacteristics");
    final int _cursorIndexOfCategory = cursor.getColumnIndex("category");
    final String _tmpThemeId;
    if (_cursorIndexOfTheme == -1) {
      _tmpThemeId = null;
    } else {
      _tmpThemeId = cursor.getString(_cursorIndexOfTheme);
    }
    final List _tmpBadgeCharacteristicsId;
    if (_cursorIndexOfBadgeCharacteristics == -1) {
      _tmpBadgeCharacteristicsId = null;
    } else {
      _tmpBadgeCharacteristicsId = Converters.stringToBadgeCharacteristics(cursor.getString(_cursorIndexOfBadgeCharacteristics));
    }
    final BadgeCategory _tmpCategoryId;
    if (_cursorIndexOfCategory == -1) {
      _tmpCategoryId = null;
    } else {
      _tmpCategoryId = Converters.stringToBadgeCategory(cursor.getString(_cursorIndexOfCategory));
    }
    final Badge _entityInstance;
    _entityInstance = new Badge(_tmpThemeId,_tmpBadgeCharacteristicsId,_tmpCategoryId);
    return _entityInstance;
  }
}
