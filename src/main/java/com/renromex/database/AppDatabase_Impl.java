/*
 * Room calls createOpenHelper and createInvalidationTracker while the database is built. On first
 * open, the open helper creates the three entity tables plus Room's master table. The tracker
 * watches those same three tables. Afterwards, the DAO getters hand out one lazily created DAO per
 * type, and clearAllTables works on the helper's writable database. The version and the identity
 * hash passed to RoomOpenHelper tie an existing database file to this schema.
 */
package com.renromex.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.renromex.database.dao.CartGoodsDao;
import com.renromex.database.dao.CartGoodsDao_Impl;
import com.renromex.database.dao.GoodsDao;
import com.renromex.database.dao.GoodsDao_Impl;
import com.renromex.database.dao.UserDao;
import com.renromex.database.dao.UserDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase, in the shape room-compiler 2.3.0 generates.
 * Tables: `User` (key generalUserId), `Goods` (key goodsId; the 40 columns GoodsDao_Impl reads and
 * writes) and `CartGoods` (one row per shop in the cart, key id = shopId).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written into room_master_table on creation and passed to RoomOpenHelper as both identity
  // hashes, so it is compared with the stored value when an existing file is opened.
  private static final String IDENTITY_HASH = "purchase-user-goods-cart-v1";

  // volatile lets the unlocked first check in each getter see a fully built DAO that another
  // thread published.
  private volatile UserDao _userDao;

  private volatile GoodsDao _goodsDao;

  private volatile CartGoodsDao _cartGoodsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version, which matches version = 1 on AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types follow the Kotlin fields: Int and Boolean -> INTEGER, Float and Double ->
        // REAL, String and the converted unitList -> TEXT; non-null Kotlin types are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`generalUserId` INTEGER NOT NULL, `userName` TEXT NOT NULL, `mobile` TEXT NOT NULL, `roleType` INTEGER NOT NULL, `remarks` TEXT NOT NULL, `companyId` INTEGER NOT NULL, `createdTime` TEXT NOT NULL, `updatedBy` INTEGER NOT NULL, `updatedTime` TEXT NOT NULL, `isDelete` TEXT NOT NULL, `companyName` TEXT NOT NULL, `shortName` TEXT NOT NULL, `address` TEXT NOT NULL, `legalPerson` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `companyTypeId` INTEGER NOT NULL, `companyTypeName` TEXT NOT NULL, `avatar` TEXT NOT NULL, PRIMARY KEY(`generalUserId`))");
        // Goods.isDelete is the cart's edit-mode mark and is not stored (GoodsDao_Impl leaves it
        // out).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Goods` (`brandId` INTEGER NOT NULL, `brandName` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `categoryName` TEXT NOT NULL, `createdTime` TEXT NOT NULL, `decript` TEXT, `goodsId` INTEGER NOT NULL, `goodsName` TEXT NOT NULL, `goodsSkuParam` TEXT NOT NULL, `goodsSkuSpecs` TEXT NOT NULL, `goodsTitle` TEXT NOT NULL, `iconPath` TEXT NOT NULL, `logo` TEXT NOT NULL, `miniCount` INTEGER NOT NULL, `nventoryQuantity` INTEGER NOT NULL, `publishStatus` TEXT NOT NULL, `shopId` INTEGER NOT NULL, `shopName` TEXT, `skuKey` TEXT, `sort` INTEGER NOT NULL, `videoPath` TEXT, `virtualSales` INTEGER NOT NULL, `goodsJson` TEXT, `goodsPriceRange` TEXT, `unitList` TEXT, `goodsLogisticsService` REAL NOT NULL, `goodsMatchDescription` REAL NOT NULL, `goodsServiceAttitude` REAL NOT NULL, `maxMemberPrice` REAL NOT NULL, `maxSalesPrice` REAL NOT NULL, `maxStockholderPrice` REAL NOT NULL, `minMemberPrice` REAL NOT NULL, `minSalesPrice` REAL NOT NULL, `minStockholderPrice` REAL NOT NULL, `proprietary` INTEGER NOT NULL, `unitName` TEXT NOT NULL, `goodsUnitPrice` TEXT NOT NULL, `goodsMemberPrice` TEXT, `status` INTEGER NOT NULL, `isCheck` INTEGER NOT NULL, PRIMARY KEY(`goodsId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CartGoods` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id, so running creation again does
        // not add a second hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped; room_master_table stays, and createAllTables
        // rewrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `Goods`");
        _db.execSQL("DROP TABLE IF EXISTS `CartGoods`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is the handle RoomDatabase uses from here on, and
        // internalInitInvalidationTracker prepares change tracking on this connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration builds the actual helper, and the file name comes from the
    // builder, which is DB_NAME in AppDatabase.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These three names are the tables whose writes the tracker reports; the empty maps mean there
    // are no FTS shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User", "Goods", "CartGoods");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes below run synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `Goods`");
      _db.execSQL("DELETE FROM `CartGoods`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves the write-ahead log into the main file, and VACUUM then shrinks that
      // file. VACUUM cannot run inside a transaction, so it is skipped when this call is nested in
      // an outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO's list of type converters comes from its own implementation class.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GoodsDao.class, GoodsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CartGoodsDao.class, CartGoodsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public UserDao userDao() {
    // Fast path without locking once the DAO exists.
    if (_userDao != null) {
      return _userDao;
    }
    synchronized (this) {
      // Checked again under the lock, so two threads racing past the first check still create only
      // one UserDao; goodsDao and cartGoodsDao follow the same pattern.
      if (_userDao == null) {
        _userDao = new UserDao_Impl(this);
      }
      return _userDao;
    }
  }

  @Override
  public GoodsDao goodsDao() {
    if (_goodsDao != null) {
      return _goodsDao;
    }
    synchronized (this) {
      if (_goodsDao == null) {
        _goodsDao = new GoodsDao_Impl(this);
      }
      return _goodsDao;
    }
  }

  @Override
  public CartGoodsDao cartGoodsDao() {
    if (_cartGoodsDao != null) {
      return _cartGoodsDao;
    }
    synchronized (this) {
      if (_cartGoodsDao == null) {
        _cartGoodsDao = new CartGoodsDao_Impl(this);
      }
      return _cartGoodsDao;
    }
  }
}
