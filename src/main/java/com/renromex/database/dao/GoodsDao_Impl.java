/*
 * Maps Goods objects to rows of the Goods table in a Room database and back, implementing the
 * GoodsDao operations. The constructor builds one insert adapter, one delete adapter, one update
 * adapter and two reusable DELETE statements, all bound to the same RoomDatabase. Each write
 * method runs its adapter or statement inside a transaction that commits only if
 * setTransactionSuccessful is reached. The two read methods run a SELECT through a pooled
 * RoomSQLiteQuery, look up column positions by name, and copy each row field by field into a new
 * Goods. The unitList column is the only value that passes through UnitTypeConverters, in both
 * directions, using one converter instance shared by writers and readers.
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

import com.renromex.database.bean.Goods;
import com.renromex.database.type.UnitTypeConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GoodsDao_Impl implements GoodsDao {
  // Database that every adapter and shared statement in this class is attached to; every
  // transaction here is begun and ended on this object.
  private final RoomDatabase __db;

  // Builds and binds the 40-column INSERT; both insertAll and insertList go through it.
  private final EntityInsertionAdapter<Goods> __insertionAdapterOfGoods;

  // Deletes by goodsId alone; no other field of the Goods passed in affects which row is removed.
  private final EntityDeletionOrUpdateAdapter<Goods> __deletionAdapterOfGoods;

  // Rewrites all 40 columns of the row whose goodsId matches; both update overloads go through it.
  private final EntityDeletionOrUpdateAdapter<Goods> __updateAdapterOfGoods;

  // Reusable compiled statement that empties the table; it is acquired and released around each
  // deleteAll call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable compiled statement whose one argument is compared with the shopId column.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // One converter instance used by the insert and update bind code and by both readers for the
  // unitList column. Because it is constructed here, getRequiredConverters lists nothing.
  private final UnitTypeConverters __unitTypeConverters = new UnitTypeConverters();

  // Creates every adapter and shared statement up front, but no SQL is compiled here; each
  // statement is compiled on first use and then reused by later calls.
  public GoodsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind method fills the 40 placeholders in exactly the order of the column list in
    // createQuery. If a column is added or moved in one place but not the other, values are stored
    // in the wrong columns with no error.
    this.__insertionAdapterOfGoods = new EntityInsertionAdapter<Goods>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation, such as a second row with an existing unique key,
        // fail this statement and throw. The calling method's transaction then ends without being
        // marked successful, so rows inserted earlier in the same call are rolled back too.
        return "INSERT OR ABORT INTO `Goods` (`brandId`,`brandName`,`categoryId`,`categoryName`,`createdTime`,`decript`,`goodsId`,`goodsName`,`goodsSkuParam`,`goodsSkuSpecs`,`goodsTitle`,`iconPath`,`logo`,`miniCount`,`nventoryQuantity`,`publishStatus`,`shopId`,`shopName`,`skuKey`,`sort`,`videoPath`,`virtualSales`,`goodsJson`,`goodsPriceRange`,`unitList`,`goodsLogisticsService`,`goodsMatchDescription`,`goodsServiceAttitude`,`maxMemberPrice`,`maxSalesPrice`,`maxStockholderPrice`,`minMemberPrice`,`minSalesPrice`,`minStockholderPrice`,`proprietary`,`unitName`,`goodsUnitPrice`,`goodsMemberPrice`,`status`,`isCheck`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Goods value) {
        // Values bound with bindLong or bindDouble have no null check. Only the String columns get
        // the bindNull branch, because bindString does not accept a null value.
        stmt.bindLong(1, value.getBrandId());
        // Every nullable String column follows this pattern: a null field is stored as SQL NULL,
        // otherwise the text is stored unchanged.
        if (value.getBrandName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBrandName());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategoryId());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategoryName());
        }
        if (value.getCreatedTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreatedTime());
        }
        if (value.getDecript() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDecript());
        }
        // goodsId is the column that the delete and update statements match on, so the value bound
        // here decides which row later updates and deletes reach.
        stmt.bindLong(7, value.getGoodsId());
        if (value.getGoodsName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGoodsName());
        }
        if (value.getGoodsSkuParam() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGoodsSkuParam());
        }
        if (value.getGoodsSkuSpecs() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGoodsSkuSpecs());
        }
        if (value.getGoodsTitle() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGoodsTitle());
        }
        if (value.getIconPath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIconPath());
        }
        if (value.getLogo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLogo());
        }
        // miniCount and nventoryQuantity are stored as integers; the readers bring them back with
        // getInt.
        stmt.bindLong(14, value.getMiniCount());
        stmt.bindLong(15, value.getNventoryQuantity());
        if (value.getPublishStatus() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPublishStatus());
        }
        // shopId is the column deleteById matches on, so this value decides which rows a later
        // deleteById removes.
        stmt.bindLong(17, value.getShopId());
        if (value.getShopName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getShopName());
        }
        if (value.getSkuKey() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSkuKey());
        }
        stmt.bindLong(20, value.getSort());
        if (value.getVideoPath() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getVideoPath());
        }
        stmt.bindLong(22, value.getVirtualSales());
        if (value.getGoodsJson() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getGoodsJson());
        }
        if (value.getGoodsPriceRange() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getGoodsPriceRange());
        }
        final String _tmp;
        // The converter turns the unit list into a String before binding. If it returns null the
        // column is stored as NULL, otherwise as that text. getAll and loadAllById reverse this
        // step with stringToObject.
        _tmp = __unitTypeConverters.objectToString(value.getUnitList());
        if (_tmp == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp);
        }
        // These three ratings are bound with bindDouble but read back with getFloat, so each value
        // is widened to double here and narrowed to float on read. The six price bounds that
        // follow are read with getDouble.
        stmt.bindDouble(26, value.getGoodsLogisticsService());
        stmt.bindDouble(27, value.getGoodsMatchDescription());
        stmt.bindDouble(28, value.getGoodsServiceAttitude());
        stmt.bindDouble(29, value.getMaxMemberPrice());
        stmt.bindDouble(30, value.getMaxSalesPrice());
        stmt.bindDouble(31, value.getMaxStockholderPrice());
        stmt.bindDouble(32, value.getMinMemberPrice());
        stmt.bindDouble(33, value.getMinSalesPrice());
        stmt.bindDouble(34, value.getMinStockholderPrice());
        // proprietary and status are stored as integers and read back with getInt.
        stmt.bindLong(35, value.getProprietary());
        if (value.getUnitName() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getUnitName());
        }
        if (value.getGoodsUnitPrice() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getGoodsUnitPrice());
        }
        if (value.getGoodsMemberPrice() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getGoodsMemberPrice());
        }
        stmt.bindLong(39, value.getStatus());
        final int _tmp_1;
        // SQLite has no boolean type, so isCheck is stored as an integer: true becomes 1 and false
        // becomes 0. The readers treat any non-zero value as true.
        _tmp_1 = value.isCheck() ? 1 : 0;
        stmt.bindLong(40, _tmp_1);
      }
    };
    // Delete adapter that binds only goodsId. handle and handleMultiple return the number of rows
    // removed, and the delete methods below do not pass that count on.
    this.__deletionAdapterOfGoods = new EntityDeletionOrUpdateAdapter<Goods>(__db) {
      @Override
      public String createQuery() {
        // A Goods whose goodsId has no matching row deletes nothing and raises no error.
        return "DELETE FROM `Goods` WHERE `goodsId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Goods value) {
        // Only this one placeholder is bound, so two Goods objects with the same goodsId but
        // different other fields delete the same row.
        stmt.bindLong(1, value.getGoodsId());
      }
    };
    // Update adapter that repeats the insert's 40-value binding and adds a 41st placeholder for
    // the WHERE clause.
    this.__updateAdapterOfGoods = new EntityDeletionOrUpdateAdapter<Goods>(__db) {
      @Override
      public String createQuery() {
        // goodsId appears in both SET and WHERE and both are bound from the same getter, so an
        // update can change every column except the key. For example, goodsId 42 gives SET goodsId
        // = 42 WHERE goodsId = 42. A Goods with no matching row updates nothing, and OR ABORT
        // throws on a constraint violation.
        return "UPDATE OR ABORT `Goods` SET `brandId` = ?,`brandName` = ?,`categoryId` = ?,`categoryName` = ?,`createdTime` = ?,`decript` = ?,`goodsId` = ?,`goodsName` = ?,`goodsSkuParam` = ?,`goodsSkuSpecs` = ?,`goodsTitle` = ?,`iconPath` = ?,`logo` = ?,`miniCount` = ?,`nventoryQuantity` = ?,`publishStatus` = ?,`shopId` = ?,`shopName` = ?,`skuKey` = ?,`sort` = ?,`videoPath` = ?,`virtualSales` = ?,`goodsJson` = ?,`goodsPriceRange` = ?,`unitList` = ?,`goodsLogisticsService` = ?,`goodsMatchDescription` = ?,`goodsServiceAttitude` = ?,`maxMemberPrice` = ?,`maxSalesPrice` = ?,`maxStockholderPrice` = ?,`minMemberPrice` = ?,`minSalesPrice` = ?,`minStockholderPrice` = ?,`proprietary` = ?,`unitName` = ?,`goodsUnitPrice` = ?,`goodsMemberPrice` = ?,`status` = ?,`isCheck` = ? WHERE `goodsId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Goods value) {
        // Positions 1 to 40 must match the insert binding column for column; a change to one bind
        // method has to be repeated in the other.
        stmt.bindLong(1, value.getBrandId());
        if (value.getBrandName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBrandName());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategoryId());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategoryName());
        }
        if (value.getCreatedTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreatedTime());
        }
        if (value.getDecript() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDecript());
        }
        // Position 7 writes goodsId back unchanged; the same value is bound again at position 41
        // to pick the row.
        stmt.bindLong(7, value.getGoodsId());
        if (value.getGoodsName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGoodsName());
        }
        if (value.getGoodsSkuParam() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGoodsSkuParam());
        }
        if (value.getGoodsSkuSpecs() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGoodsSkuSpecs());
        }
        if (value.getGoodsTitle() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGoodsTitle());
        }
        if (value.getIconPath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIconPath());
        }
        if (value.getLogo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLogo());
        }
        stmt.bindLong(14, value.getMiniCount());
        stmt.bindLong(15, value.getNventoryQuantity());
        if (value.getPublishStatus() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPublishStatus());
        }
        stmt.bindLong(17, value.getShopId());
        if (value.getShopName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getShopName());
        }
        if (value.getSkuKey() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSkuKey());
        }
        stmt.bindLong(20, value.getSort());
        if (value.getVideoPath() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getVideoPath());
        }
        stmt.bindLong(22, value.getVirtualSales());
        if (value.getGoodsJson() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getGoodsJson());
        }
        if (value.getGoodsPriceRange() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getGoodsPriceRange());
        }
        final String _tmp;
        // Same conversion as the insert path, so an updated row stores unitList in the same text
        // form the readers expect.
        _tmp = __unitTypeConverters.objectToString(value.getUnitList());
        if (_tmp == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp);
        }
        stmt.bindDouble(26, value.getGoodsLogisticsService());
        stmt.bindDouble(27, value.getGoodsMatchDescription());
        stmt.bindDouble(28, value.getGoodsServiceAttitude());
        stmt.bindDouble(29, value.getMaxMemberPrice());
        stmt.bindDouble(30, value.getMaxSalesPrice());
        stmt.bindDouble(31, value.getMaxStockholderPrice());
        stmt.bindDouble(32, value.getMinMemberPrice());
        stmt.bindDouble(33, value.getMinSalesPrice());
        stmt.bindDouble(34, value.getMinStockholderPrice());
        stmt.bindLong(35, value.getProprietary());
        if (value.getUnitName() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getUnitName());
        }
        if (value.getGoodsUnitPrice() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getGoodsUnitPrice());
        }
        if (value.getGoodsMemberPrice() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getGoodsMemberPrice());
        }
        stmt.bindLong(39, value.getStatus());
        final int _tmp_1;
        _tmp_1 = value.isCheck() ? 1 : 0;
        stmt.bindLong(40, _tmp_1);
        // Position 41 fills the WHERE goodsId = ? placeholder and selects the row to overwrite.
        stmt.bindLong(41, value.getGoodsId());
      }
    };
    // Shared statement with no arguments. acquire lends out one compiled instance, and release
    // must return it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Lowercase goods refers to the same table as `Goods` above, because SQLite matches table
        // names without regard to case.
        final String _query = "DELETE FROM goods";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The parenthesised placeholder is an ordinary equality test. For example, an argument of
        // 7 removes every row whose shopId is 7, whatever its goodsId, and removes nothing if no
        // row matches.
        final String _query = "DELETE FROM goods WHERE shopId == (?)";
        return _query;
      }
    };
  }

  // Inserts each element of the varargs array in order inside one transaction, so either all rows
  // are written or, if any insert throws, none are.
  @Override
  public void insertAll(Goods... goods) {
    // Guards against running this blocking method from a context that is inside a suspending Room
    // transaction; in that case it throws before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGoods.insert(goods);
      // Marks the transaction for commit. endTransaction in the finally block commits only if this
      // line was reached; otherwise it rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // List form of insertAll with the same all-or-nothing behaviour. An empty list begins and
  // commits a transaction that writes nothing.
  @Override
  public void insertList(List<Goods> goodsList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGoods.insert(goodsList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the single row matching goods.getGoodsId() inside its own transaction.
  @Override
  public void delete(Goods goods) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGoods.handle(goods);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one row per element, by goodsId, in one transaction. Elements whose goodsId has no row
  // are skipped without error, and a repeated goodsId simply finds nothing the second time.
  @Override
  public void delete(List<Goods> goodsList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGoods.handleMultiple(goodsList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the row of each Goods passed in, matched by goodsId, inside one transaction. If any
  // update throws, every earlier update in the same call is rolled back.
  @Override
  public void update(Goods... goods) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfGoods.handleMultiple(goods);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // List form of update with the same all-or-nothing behaviour.
  @Override
  public void update(List<Goods> goodsList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfGoods.handleMultiple(goodsList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every row of the table with a single statement in its own transaction.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in the finally block
    // after endTransaction, so it goes back to the shared slot even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows; this method returns nothing, so
      // that count is not passed on.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // If the statement were not released, the shared instance would stay marked as in use, and
      // later calls would each compile a fresh statement instead of reusing this one.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Deletes every row whose shopId equals the argument, inside one transaction; the goodsId column
  // plays no part.
  @Override
  public void deleteById(int shopId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The value is bound before beginTransaction; index 1 is the only placeholder in the shared
    // DELETE statement.
    _stmt.bindLong(_argIndex, shopId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, on both the normal path and the exception path, so the next
      // caller can reuse the compiled statement.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // Reads every row into a new list in cursor order. An empty table gives an empty list, not null.
  @Override
  public List<Goods> getAll() {
    final String _sql = "SELECT * FROM goods";
    // Acquires a pooled query object sized for zero arguments; it goes back to the pool through
    // release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The same suspending-transaction guard as the write methods, placed before the query runs.
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory, so rows are read straight from the
    // database cursor; null means no cancellation signal is supplied.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // when a column is missing, so renaming a column in the schema without changing these names
      // fails here rather than reading wrong data.
      final int _cursorIndexOfBrandId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandId");
      final int _cursorIndexOfBrandName = CursorUtil.getColumnIndexOrThrow(_cursor, "brandName");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfDecript = CursorUtil.getColumnIndexOrThrow(_cursor, "decript");
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsId");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsName");
      final int _cursorIndexOfGoodsSkuParam = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsSkuParam");
      final int _cursorIndexOfGoodsSkuSpecs = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsSkuSpecs");
      final int _cursorIndexOfGoodsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsTitle");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final int _cursorIndexOfMiniCount = CursorUtil.getColumnIndexOrThrow(_cursor, "miniCount");
      final int _cursorIndexOfNventoryQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "nventoryQuantity");
      final int _cursorIndexOfPublishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "publishStatus");
      final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopId");
      final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
      final int _cursorIndexOfSkuKey = CursorUtil.getColumnIndexOrThrow(_cursor, "skuKey");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
      final int _cursorIndexOfVirtualSales = CursorUtil.getColumnIndexOrThrow(_cursor, "virtualSales");
      final int _cursorIndexOfGoodsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsJson");
      final int _cursorIndexOfGoodsPriceRange = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsPriceRange");
      final int _cursorIndexOfUnitList = CursorUtil.getColumnIndexOrThrow(_cursor, "unitList");
      final int _cursorIndexOfGoodsLogisticsService = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsLogisticsService");
      final int _cursorIndexOfGoodsMatchDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsMatchDescription");
      final int _cursorIndexOfGoodsServiceAttitude = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsServiceAttitude");
      final int _cursorIndexOfMaxMemberPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "maxMemberPrice");
      final int _cursorIndexOfMaxSalesPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSalesPrice");
      final int _cursorIndexOfMaxStockholderPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "maxStockholderPrice");
      final int _cursorIndexOfMinMemberPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "minMemberPrice");
      final int _cursorIndexOfMinSalesPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "minSalesPrice");
      final int _cursorIndexOfMinStockholderPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "minStockholderPrice");
      final int _cursorIndexOfProprietary = CursorUtil.getColumnIndexOrThrow(_cursor, "proprietary");
      final int _cursorIndexOfUnitName = CursorUtil.getColumnIndexOrThrow(_cursor, "unitName");
      final int _cursorIndexOfGoodsUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsUnitPrice");
      final int _cursorIndexOfGoodsMemberPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsMemberPrice");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "isCheck");
      // The list is sized to the row count up front, so adding each Goods does not have to grow
      // the backing array.
      final List<Goods> _result = new ArrayList<Goods>(_cursor.getCount());
      // Each iteration builds a fresh Goods with the no-argument constructor and fills it through
      // setters. Goods therefore needs an accessible empty constructor and a setter for every
      // column read here.
      while(_cursor.moveToNext()) {
        final Goods _item;
        _item = new Goods();
        // Integer columns are read with no isNull check; only the String columns tell SQL NULL
        // apart from a value.
        _item.setBrandId(_cursor.getInt(_cursorIndexOfBrandId));
        final String _tmpBrandName;
        // A NULL column is mapped to a Java null rather than an empty string, so a null written by
        // the insert adapter reads back as null.
        if (_cursor.isNull(_cursorIndexOfBrandName)) {
          _tmpBrandName = null;
        } else {
          _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        }
        _item.setBrandName(_tmpBrandName);
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _item.setCategoryName(_tmpCategoryName);
        final String _tmpCreatedTime;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmpCreatedTime = null;
        } else {
          _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        }
        _item.setCreatedTime(_tmpCreatedTime);
        final String _tmpDecript;
        if (_cursor.isNull(_cursorIndexOfDecript)) {
          _tmpDecript = null;
        } else {
          _tmpDecript = _cursor.getString(_cursorIndexOfDecript);
        }
        _item.setDecript(_tmpDecript);
        // goodsId is read with getInt even though it was bound with bindLong. A stored value is
        // read back unchanged only if it fits in an int.
        _item.setGoodsId(_cursor.getInt(_cursorIndexOfGoodsId));
        final String _tmpGoodsName;
        if (_cursor.isNull(_cursorIndexOfGoodsName)) {
          _tmpGoodsName = null;
        } else {
          _tmpGoodsName = _cursor.getString(_cursorIndexOfGoodsName);
        }
        _item.setGoodsName(_tmpGoodsName);
        final String _tmpGoodsSkuParam;
        if (_cursor.isNull(_cursorIndexOfGoodsSkuParam)) {
          _tmpGoodsSkuParam = null;
        } else {
          _tmpGoodsSkuParam = _cursor.getString(_cursorIndexOfGoodsSkuParam);
        }
        _item.setGoodsSkuParam(_tmpGoodsSkuParam);
        final String _tmpGoodsSkuSpecs;
        if (_cursor.isNull(_cursorIndexOfGoodsSkuSpecs)) {
          _tmpGoodsSkuSpecs = null;
        } else {
          _tmpGoodsSkuSpecs = _cursor.getString(_cursorIndexOfGoodsSkuSpecs);
        }
        _item.setGoodsSkuSpecs(_tmpGoodsSkuSpecs);
        final String _tmpGoodsTitle;
        if (_cursor.isNull(_cursorIndexOfGoodsTitle)) {
          _tmpGoodsTitle = null;
        } else {
          _tmpGoodsTitle = _cursor.getString(_cursorIndexOfGoodsTitle);
        }
        _item.setGoodsTitle(_tmpGoodsTitle);
        final String _tmpIconPath;
        if (_cursor.isNull(_cursorIndexOfIconPath)) {
          _tmpIconPath = null;
        } else {
          _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
        }
        _item.setIconPath(_tmpIconPath);
        final String _tmpLogo;
        if (_cursor.isNull(_cursorIndexOfLogo)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        }
        _item.setLogo(_tmpLogo);
        _item.setMiniCount(_cursor.getInt(_cursorIndexOfMiniCount));
        _item.setNventoryQuantity(_cursor.getInt(_cursorIndexOfNventoryQuantity));
        final String _tmpPublishStatus;
        if (_cursor.isNull(_cursorIndexOfPublishStatus)) {
          _tmpPublishStatus = null;
        } else {
          _tmpPublishStatus = _cursor.getString(_cursorIndexOfPublishStatus);
        }
        _item.setPublishStatus(_tmpPublishStatus);
        _item.setShopId(_cursor.getInt(_cursorIndexOfShopId));
        final String _tmpShopName;
        if (_cursor.isNull(_cursorIndexOfShopName)) {
          _tmpShopName = null;
        } else {
          _tmpShopName = _cursor.getString(_cursorIndexOfShopName);
        }
        _item.setShopName(_tmpShopName);
        final String _tmpSkuKey;
        if (_cursor.isNull(_cursorIndexOfSkuKey)) {
          _tmpSkuKey = null;
        } else {
          _tmpSkuKey = _cursor.getString(_cursorIndexOfSkuKey);
        }
        _item.setSkuKey(_tmpSkuKey);
        _item.setSort(_cursor.getInt(_cursorIndexOfSort));
        final String _tmpVideoPath;
        if (_cursor.isNull(_cursorIndexOfVideoPath)) {
          _tmpVideoPath = null;
        } else {
          _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        }
        _item.setVideoPath(_tmpVideoPath);
        _item.setVirtualSales(_cursor.getInt(_cursorIndexOfVirtualSales));
        final String _tmpGoodsJson;
        if (_cursor.isNull(_cursorIndexOfGoodsJson)) {
          _tmpGoodsJson = null;
        } else {
          _tmpGoodsJson = _cursor.getString(_cursorIndexOfGoodsJson);
        }
        _item.setGoodsJson(_tmpGoodsJson);
        final String _tmpGoodsPriceRange;
        if (_cursor.isNull(_cursorIndexOfGoodsPriceRange)) {
          _tmpGoodsPriceRange = null;
        } else {
          _tmpGoodsPriceRange = _cursor.getString(_cursorIndexOfGoodsPriceRange);
        }
        _item.setGoodsPriceRange(_tmpGoodsPriceRange);
        final String _tmpUnitList;
        if (_cursor.isNull(_cursorIndexOfUnitList)) {
          _tmpUnitList = null;
        } else {
          _tmpUnitList = _cursor.getString(_cursorIndexOfUnitList);
        }
        // The stored text, or null for a NULL column, is passed to stringToObject, and whatever
        // the converter returns, including null, is set on the item.
        _item.setUnitList(__unitTypeConverters.stringToObject(_tmpUnitList));
        // The three ratings are read with getFloat, while the price bounds that follow are read
        // with getDouble, matching how precise each setter is.
        _item.setGoodsLogisticsService(_cursor.getFloat(_cursorIndexOfGoodsLogisticsService));
        _item.setGoodsMatchDescription(_cursor.getFloat(_cursorIndexOfGoodsMatchDescription));
        _item.setGoodsServiceAttitude(_cursor.getFloat(_cursorIndexOfGoodsServiceAttitude));
        _item.setMaxMemberPrice(_cursor.getDouble(_cursorIndexOfMaxMemberPrice));
        _item.setMaxSalesPrice(_cursor.getDouble(_cursorIndexOfMaxSalesPrice));
        _item.setMaxStockholderPrice(_cursor.getDouble(_cursorIndexOfMaxStockholderPrice));
        _item.setMinMemberPrice(_cursor.getDouble(_cursorIndexOfMinMemberPrice));
        _item.setMinSalesPrice(_cursor.getDouble(_cursorIndexOfMinSalesPrice));
        _item.setMinStockholderPrice(_cursor.getDouble(_cursorIndexOfMinStockholderPrice));
        // proprietary and status come back as ints, mirroring the bindLong calls used when
        // writing.
        _item.setProprietary(_cursor.getInt(_cursorIndexOfProprietary));
        final String _tmpUnitName;
        if (_cursor.isNull(_cursorIndexOfUnitName)) {
          _tmpUnitName = null;
        } else {
          _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
        }
        _item.setUnitName(_tmpUnitName);
        final String _tmpGoodsUnitPrice;
        if (_cursor.isNull(_cursorIndexOfGoodsUnitPrice)) {
          _tmpGoodsUnitPrice = null;
        } else {
          _tmpGoodsUnitPrice = _cursor.getString(_cursorIndexOfGoodsUnitPrice);
        }
        _item.setGoodsUnitPrice(_tmpGoodsUnitPrice);
        final String _tmpGoodsMemberPrice;
        if (_cursor.isNull(_cursorIndexOfGoodsMemberPrice)) {
          _tmpGoodsMemberPrice = null;
        } else {
          _tmpGoodsMemberPrice = _cursor.getString(_cursorIndexOfGoodsMemberPrice);
        }
        _item.setGoodsMemberPrice(_tmpGoodsMemberPrice);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final boolean _tmpIsCheck;
        final int _tmp;
        // Any non-zero integer maps to true, so a stored 1 reads back as true and a stored 0 as
        // false.
        _tmp = _cursor.getInt(_cursorIndexOfIsCheck);
        _tmpIsCheck = _tmp != 0;
        _item.setCheck(_tmpIsCheck);
        _result.add(_item);
      }
      // The list is returned before the finally block runs, but its items are plain objects that
      // no longer depend on the cursor once it is closed.
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally keeps both from leaking when
      // a read throws part way through.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the row whose goodsId equals the argument, or null when there is none, despite the
  // plural in its name.
  @Override
  public Goods loadAllById(int goodsId) {
    final String _sql = "SELECT * FROM goods WHERE goodsId == (?)";
    // Pooled query sized for one argument, which the next lines bind at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int is widened to long for binding. For example, an argument of 15 matches a row that
    // stores 15 in goodsId.
    _statement.bindLong(_argIndex, goodsId);
    __db.assertNotSuspendingTransaction();
    // Same non-copying cursor and no cancellation signal as in getAll.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name exactly as in getAll; a change to the column list
      // must be made in both readers.
      final int _cursorIndexOfBrandId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandId");
      final int _cursorIndexOfBrandName = CursorUtil.getColumnIndexOrThrow(_cursor, "brandName");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfDecript = CursorUtil.getColumnIndexOrThrow(_cursor, "decript");
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsId");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsName");
      final int _cursorIndexOfGoodsSkuParam = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsSkuParam");
      final int _cursorIndexOfGoodsSkuSpecs = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsSkuSpecs");
      final int _cursorIndexOfGoodsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsTitle");
      final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final int _cursorIndexOfMiniCount = CursorUtil.getColumnIndexOrThrow(_cursor, "miniCount");
      final int _cursorIndexOfNventoryQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "nventoryQuantity");
      final int _cursorIndexOfPublishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "publishStatus");
      final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopId");
      final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
      final int _cursorIndexOfSkuKey = CursorUtil.getColumnIndexOrThrow(_cursor, "skuKey");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
      final int _cursorIndexOfVirtualSales = CursorUtil.getColumnIndexOrThrow(_cursor, "virtualSales");
      final int _cursorIndexOfGoodsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsJson");
      final int _cursorIndexOfGoodsPriceRange = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsPriceRange");
      final int _cursorIndexOfUnitList = CursorUtil.getColumnIndexOrThrow(_cursor, "unitList");
      final int _cursorIndexOfGoodsLogisticsService = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsLogisticsService");
      final int _cursorIndexOfGoodsMatchDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsMatchDescription");
      final int _cursorIndexOfGoodsServiceAttitude = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsServiceAttitude");
      final int _cursorIndexOfMaxMemberPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "maxMemberPrice");
      final int _cursorIndexOfMaxSalesPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSalesPrice");
      final int _cursorIndexOfMaxStockholderPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "maxStockholderPrice");
      final int _cursorIndexOfMinMemberPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "minMemberPrice");
      final int _cursorIndexOfMinSalesPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "minSalesPrice");
      final int _cursorIndexOfMinStockholderPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "minStockholderPrice");
      final int _cursorIndexOfProprietary = CursorUtil.getColumnIndexOrThrow(_cursor, "proprietary");
      final int _cursorIndexOfUnitName = CursorUtil.getColumnIndexOrThrow(_cursor, "unitName");
      final int _cursorIndexOfGoodsUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsUnitPrice");
      final int _cursorIndexOfGoodsMemberPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsMemberPrice");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "isCheck");
      final Goods _result;
      // Only the first row is read. If several rows share the same goodsId, the others are
      // ignored.
      if(_cursor.moveToFirst()) {
        _result = new Goods();
        _result.setBrandId(_cursor.getInt(_cursorIndexOfBrandId));
        final String _tmpBrandName;
        if (_cursor.isNull(_cursorIndexOfBrandName)) {
          _tmpBrandName = null;
        } else {
          _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        }
        _result.setBrandName(_tmpBrandName);
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        }
        _result.setCategoryId(_tmpCategoryId);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _result.setCategoryName(_tmpCategoryName);
        final String _tmpCreatedTime;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmpCreatedTime = null;
        } else {
          _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        }
        _result.setCreatedTime(_tmpCreatedTime);
        final String _tmpDecript;
        if (_cursor.isNull(_cursorIndexOfDecript)) {
          _tmpDecript = null;
        } else {
          _tmpDecript = _cursor.getString(_cursorIndexOfDecript);
        }
        _result.setDecript(_tmpDecript);
        _result.setGoodsId(_cursor.getInt(_cursorIndexOfGoodsId));
        final String _tmpGoodsName;
        if (_cursor.isNull(_cursorIndexOfGoodsName)) {
          _tmpGoodsName = null;
        } else {
          _tmpGoodsName = _cursor.getString(_cursorIndexOfGoodsName);
        }
        _result.setGoodsName(_tmpGoodsName);
        final String _tmpGoodsSkuParam;
        if (_cursor.isNull(_cursorIndexOfGoodsSkuParam)) {
          _tmpGoodsSkuParam = null;
        } else {
          _tmpGoodsSkuParam = _cursor.getString(_cursorIndexOfGoodsSkuParam);
        }
        _result.setGoodsSkuParam(_tmpGoodsSkuParam);
        final String _tmpGoodsSkuSpecs;
        if (_cursor.isNull(_cursorIndexOfGoodsSkuSpecs)) {
          _tmpGoodsSkuSpecs = null;
        } else {
          _tmpGoodsSkuSpecs = _cursor.getString(_cursorIndexOfGoodsSkuSpecs);
        }
        _result.setGoodsSkuSpecs(_tmpGoodsSkuSpecs);
        final String _tmpGoodsTitle;
        if (_cursor.isNull(_cursorIndexOfGoodsTitle)) {
          _tmpGoodsTitle = null;
        } else {
          _tmpGoodsTitle = _cursor.getString(_cursorIndexOfGoodsTitle);
        }
        _result.setGoodsTitle(_tmpGoodsTitle);
        final String _tmpIconPath;
        if (_cursor.isNull(_cursorIndexOfIconPath)) {
          _tmpIconPath = null;
        } else {
          _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
        }
        _result.setIconPath(_tmpIconPath);
        final String _tmpLogo;
        if (_cursor.isNull(_cursorIndexOfLogo)) {
          _tmpLogo = null;
        } else {
          _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        }
        _result.setLogo(_tmpLogo);
        _result.setMiniCount(_cursor.getInt(_cursorIndexOfMiniCount));
        _result.setNventoryQuantity(_cursor.getInt(_cursorIndexOfNventoryQuantity));
        final String _tmpPublishStatus;
        if (_cursor.isNull(_cursorIndexOfPublishStatus)) {
          _tmpPublishStatus = null;
        } else {
          _tmpPublishStatus = _cursor.getString(_cursorIndexOfPublishStatus);
        }
        _result.setPublishStatus(_tmpPublishStatus);
        _result.setShopId(_cursor.getInt(_cursorIndexOfShopId));
        final String _tmpShopName;
        if (_cursor.isNull(_cursorIndexOfShopName)) {
          _tmpShopName = null;
        } else {
          _tmpShopName = _cursor.getString(_cursorIndexOfShopName);
        }
        _result.setShopName(_tmpShopName);
        final String _tmpSkuKey;
        if (_cursor.isNull(_cursorIndexOfSkuKey)) {
          _tmpSkuKey = null;
        } else {
          _tmpSkuKey = _cursor.getString(_cursorIndexOfSkuKey);
        }
        _result.setSkuKey(_tmpSkuKey);
        _result.setSort(_cursor.getInt(_cursorIndexOfSort));
        final String _tmpVideoPath;
        if (_cursor.isNull(_cursorIndexOfVideoPath)) {
          _tmpVideoPath = null;
        } else {
          _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        }
        _result.setVideoPath(_tmpVideoPath);
        _result.setVirtualSales(_cursor.getInt(_cursorIndexOfVirtualSales));
        final String _tmpGoodsJson;
        if (_cursor.isNull(_cursorIndexOfGoodsJson)) {
          _tmpGoodsJson = null;
        } else {
          _tmpGoodsJson = _cursor.getString(_cursorIndexOfGoodsJson);
        }
        _result.setGoodsJson(_tmpGoodsJson);
        final String _tmpGoodsPriceRange;
        if (_cursor.isNull(_cursorIndexOfGoodsPriceRange)) {
          _tmpGoodsPriceRange = null;
        } else {
          _tmpGoodsPriceRange = _cursor.getString(_cursorIndexOfGoodsPriceRange);
        }
        _result.setGoodsPriceRange(_tmpGoodsPriceRange);
        final String _tmpUnitList;
        if (_cursor.isNull(_cursorIndexOfUnitList)) {
          _tmpUnitList = null;
        } else {
          _tmpUnitList = _cursor.getString(_cursorIndexOfUnitList);
        }
        // The unit list is rebuilt through the same converter instance that produced the stored
        // text.
        _result.setUnitList(__unitTypeConverters.stringToObject(_tmpUnitList));
        _result.setGoodsLogisticsService(_cursor.getFloat(_cursorIndexOfGoodsLogisticsService));
        _result.setGoodsMatchDescription(_cursor.getFloat(_cursorIndexOfGoodsMatchDescription));
        _result.setGoodsServiceAttitude(_cursor.getFloat(_cursorIndexOfGoodsServiceAttitude));
        _result.setMaxMemberPrice(_cursor.getDouble(_cursorIndexOfMaxMemberPrice));
        _result.setMaxSalesPrice(_cursor.getDouble(_cursorIndexOfMaxSalesPrice));
        _result.setMaxStockholderPrice(_cursor.getDouble(_cursorIndexOfMaxStockholderPrice));
        _result.setMinMemberPrice(_cursor.getDouble(_cursorIndexOfMinMemberPrice));
        _result.setMinSalesPrice(_cursor.getDouble(_cursorIndexOfMinSalesPrice));
        _result.setMinStockholderPrice(_cursor.getDouble(_cursorIndexOfMinStockholderPrice));
        _result.setProprietary(_cursor.getInt(_cursorIndexOfProprietary));
        final String _tmpUnitName;
        if (_cursor.isNull(_cursorIndexOfUnitName)) {
          _tmpUnitName = null;
        } else {
          _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
        }
        _result.setUnitName(_tmpUnitName);
        final String _tmpGoodsUnitPrice;
        if (_cursor.isNull(_cursorIndexOfGoodsUnitPrice)) {
          _tmpGoodsUnitPrice = null;
        } else {
          _tmpGoodsUnitPrice = _cursor.getString(_cursorIndexOfGoodsUnitPrice);
        }
        _result.setGoodsUnitPrice(_tmpGoodsUnitPrice);
        final String _tmpGoodsMemberPrice;
        if (_cursor.isNull(_cursorIndexOfGoodsMemberPrice)) {
          _tmpGoodsMemberPrice = null;
        } else {
          _tmpGoodsMemberPrice = _cursor.getString(_cursorIndexOfGoodsMemberPrice);
        }
        _result.setGoodsMemberPrice(_tmpGoodsMemberPrice);
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final boolean _tmpIsCheck;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCheck);
        // The same non-zero-is-true rule as getAll, so both readers agree on isCheck.
        _tmpIsCheck = _tmp != 0;
        _result.setCheck(_tmpIsCheck);
      } else {
        // No matching row gives null rather than an empty Goods, so callers must check the result
        // before using it.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are freed whether a row was found, no row was found, or reading
      // threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists no converter classes for the database to supply, because the only converter this class
  // uses is constructed in its own field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
