/*
 * Stores user profiles in the `User` table and returns them as User objects. Inserts and deletes
 * go through Room adapters, and deleteAll goes through a shared statement; each runs inside its
 * own transaction, which commits only when the statement returns. The three reads build a
 * RoomSQLiteQuery, bind their argument and hand it to __queryList. That helper maps every row
 * column by column and then frees the cursor and the query. No method here changes an existing
 * row, so writes are limited to insert, delete and delete-all.
 */
package com.renromex.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renromex.database.bean.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of UserDao over the `User` table, keyed by generalUserId. The annotations'
 * `id` and `first_name` are the entity's generalUserId and userName columns here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // All statements run on this database, and its transactions wrap each write.
  private final RoomDatabase __db;

  // INSERT OR ABORT: a user whose generalUserId already has a row throws. Because insertAll
  // commits only afterwards, none of that call's users are stored; for example, insertAll(a, b)
  // with b's id already present keeps a out too.
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  // Matches on generalUserId only; every other field of the passed User is ignored.
  private final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;

  // Shared statement for deleteAll, acquired before each call and released after it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `User` (`generalUserId`,`userName`,`mobile`,`roleType`,`remarks`,`companyId`,`createdTime`,`updatedBy`,`updatedTime`,`isDelete`,`companyName`,`shortName`,`address`,`legalPerson`,`phoneNumber`,`companyTypeId`,`companyTypeName`,`avatar`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Positions follow the column list in createQuery, from 1 generalUserId through 18 avatar,
        // so changing that list means renumbering every bind below.
        stmt.bindLong(1, value.getGeneralUserId());
        // Null strings are stored as SQL NULL and come back as null from __queryList.
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMobile());
        }
        // roleType, companyId, updatedBy and companyTypeId are primitives and are bound without a
        // null check.
        stmt.bindLong(4, value.getRoleType());
        if (value.getRemarks() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRemarks());
        }
        stmt.bindLong(6, value.getCompanyId());
        if (value.getCreatedTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedTime());
        }
        stmt.bindLong(8, value.getUpdatedBy());
        if (value.getUpdatedTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUpdatedTime());
        }
        // isDelete is a string here, stored and read back as text rather than as a flag.
        if (value.isDelete() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.isDelete());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCompanyName());
        }
        if (value.getShortName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getShortName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAddress());
        }
        if (value.getLegalPerson() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLegalPerson());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPhoneNumber());
        }
        stmt.bindLong(16, value.getCompanyTypeId());
        if (value.getCompanyTypeName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCompanyTypeName());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAvatar());
        }
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `User` WHERE `generalUserId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getGeneralUserId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names ignore case, so `user` names the `User` table.
        final String _query = "DELETE FROM user";
        return _query;
      }
    };
  }

  // All users go in one transaction; an empty call inserts nothing and commits.
  @Override
  public void insertAll(final User... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // A user with no matching row deletes nothing and raises no error.
  @Override
  public void delete(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every user row in one statement; the count it returns is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // There is no ORDER BY, so rows come back in whatever order SQLite returns; an empty table gives
  // an empty list.
  @Override
  public List<User> getAll() {
    final String _sql = "SELECT * FROM user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryList(_statement);
  }

  @Override
  public List<User> loadAllById(final int generalUserId) {
    // IN with one placeholder compares against a single value, so this returns the row for
    // generalUserId or an empty list.
    final String _sql = "SELECT * FROM user WHERE generalUserId IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, generalUserId);
    return __queryList(_statement);
  }

  // LIKE makes the match case-insensitive for ASCII letters, and % or _ in name act as wildcards.
  // For example, "ad%" returns the first user whose name starts with ad. LIMIT 1 keeps the result
  // to one row at most.
  @Override
  public User findByName(final String name) {
    final String _sql = "SELECT * FROM user WHERE userName LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and LIKE NULL matches no row, so the method returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final List<User> _list = __queryList(_statement);
    // No match gives null.
    return _list.isEmpty() ? null : _list.get(0);
  }

  /**
   * Runs the query and maps every row; the cursor is closed and the query released either way.
   */
  private List<User> __queryList(final RoomSQLiteQuery _statement) {
    // All three reads reach the database through here, so the suspending-transaction check sits in
    // this one place.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name once per query; a missing one throws IllegalArgumentException
      // before any row is read.
      final int _cursorIndexOfGeneralUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "generalUserId");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfRoleType = CursorUtil.getColumnIndexOrThrow(_cursor, "roleType");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfUpdatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
      final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "companyName");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfLegalPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "legalPerson");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfCompanyTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyTypeId");
      final int _cursorIndexOfCompanyTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "companyTypeName");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      // The list is sized to the row count, so adding rows does not make it regrow.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final User _item = new User();
        // Integer columns are read straight into primitives; only the string columns go through
        // the isNull branches.
        _item.setGeneralUserId(_cursor.getInt(_cursorIndexOfGeneralUserId));
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        _item.setUserName(_tmpUserName);
        final String _tmpMobile;
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _tmpMobile = null;
        } else {
          _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        }
        _item.setMobile(_tmpMobile);
        _item.setRoleType(_cursor.getInt(_cursorIndexOfRoleType));
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        _item.setRemarks(_tmpRemarks);
        _item.setCompanyId(_cursor.getInt(_cursorIndexOfCompanyId));
        final String _tmpCreatedTime;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmpCreatedTime = null;
        } else {
          _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        }
        _item.setCreatedTime(_tmpCreatedTime);
        _item.setUpdatedBy(_cursor.getInt(_cursorIndexOfUpdatedBy));
        final String _tmpUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
          _tmpUpdatedTime = null;
        } else {
          _tmpUpdatedTime = _cursor.getString(_cursorIndexOfUpdatedTime);
        }
        _item.setUpdatedTime(_tmpUpdatedTime);
        final String _tmpIsDelete;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmpIsDelete = null;
        } else {
          _tmpIsDelete = _cursor.getString(_cursorIndexOfIsDelete);
        }
        // The text isDelete value goes through setDelete, the setter paired with the isDelete()
        // getter used when binding.
        _item.setDelete(_tmpIsDelete);
        final String _tmpCompanyName;
        if (_cursor.isNull(_cursorIndexOfCompanyName)) {
          _tmpCompanyName = null;
        } else {
          _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        }
        _item.setCompanyName(_tmpCompanyName);
        final String _tmpShortName;
        if (_cursor.isNull(_cursorIndexOfShortName)) {
          _tmpShortName = null;
        } else {
          _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        }
        _item.setShortName(_tmpShortName);
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _item.setAddress(_tmpAddress);
        final String _tmpLegalPerson;
        if (_cursor.isNull(_cursorIndexOfLegalPerson)) {
          _tmpLegalPerson = null;
        } else {
          _tmpLegalPerson = _cursor.getString(_cursorIndexOfLegalPerson);
        }
        _item.setLegalPerson(_tmpLegalPerson);
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        _item.setPhoneNumber(_tmpPhoneNumber);
        _item.setCompanyTypeId(_cursor.getInt(_cursorIndexOfCompanyTypeId));
        final String _tmpCompanyTypeName;
        if (_cursor.isNull(_cursorIndexOfCompanyTypeName)) {
          _tmpCompanyTypeName = null;
        } else {
          _tmpCompanyTypeName = _cursor.getString(_cursorIndexOfCompanyTypeName);
        }
        _item.setCompanyTypeName(_tmpCompanyTypeName);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item.setAvatar(_tmpAvatar);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released in finally after the cursor closes, so it is freed even when mapping
      // a row fails.
      _statement.release();
    }
  }

  // Returns an empty list because no type converter is used by this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
