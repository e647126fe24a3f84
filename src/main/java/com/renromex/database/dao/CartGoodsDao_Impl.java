/*
 * Keeps the shopping cart in SQLite as shop rows in `CartGoods` and builds Cart objects from each
 * shop row plus its matching rows of the goods table. Each write method wraps one adapter or
 * shared statement in its own transaction, which is marked successful only after the statement
 * returns, so an exception partway through a list rolls back every row of that call. Reads go
 * through __queryCartGoods, and getAll and findCartById then call __queryGoodsOfShop once per shop
 * inside an outer transaction. Every entry point first asserts that it is not inside a suspending
 * transaction, so these blocking calls cannot run within a suspending Room transaction.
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

import com.renromex.database.bean.Cart;
import com.renromex.database.bean.CartGoods;
import com.renromex.database.bean.Goods;
import com.renromex.database.type.UnitTypeConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of CartGoodsDao over the `CartGoods` table: one row per shop in the cart,
 * keyed by id (the shop's id). The annotations' `cart`/`c_cart_goods` table and `business_id`
 * column are the entity's `CartGoods` table and `id` column here. A Cart is a CartGoods row with
 * the `Goods` rows whose shopId equals its id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CartGoodsDao_Impl implements CartGoodsDao {
  // All statements run on this database, and its begin and end transaction calls wrap each write
  // and the two Cart reads.
  private final RoomDatabase __db;

  // INSERT OR ABORT: a CartGoods whose id already has a row throws a constraint error. Because
  // insert and insertList commit only after the adapter returns, the whole call is rolled back.
  // For example, inserting ids 3 and 5 when 5 already exists leaves 3 absent too.
  private final EntityInsertionAdapter<CartGoods> __insertionAdapterOfCartGoods;

  // Matches on id alone, so the name held by the passed object plays no part in which row is
  // removed.
  private final EntityDeletionOrUpdateAdapter<CartGoods> __deletionAdapterOfCartGoods;

  // Binds the object's id both as the new value and as the WHERE key, so update can change a
  // shop's name but never move a row to another id.
  private final EntityDeletionOrUpdateAdapter<CartGoods> __updateAdapterOfCartGoods;

  // This compiled statement is shared across calls, and each acquire in deleteById is paired with
  // a release in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Clears every shop row; this statement does not touch the goods table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reads Goods.unitList back the same way GoodsDao_Impl writes it.
  private final UnitTypeConverters __unitTypeConverters = new UnitTypeConverters();

  // Builds each adapter and shared statement once per DAO instance; later calls only bind values
  // into them.
  public CartGoodsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCartGoods = new EntityInsertionAdapter<CartGoods>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `CartGoods` (`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CartGoods value) {
        // Bind positions follow the column order in createQuery: 1 is id and 2 is name.
        stmt.bindLong(1, value.getId());
        // A null name is stored as SQL NULL, which __queryCartGoods maps back to null rather than
        // to an empty string.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    this.__deletionAdapterOfCartGoods = new EntityDeletionOrUpdateAdapter<CartGoods>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CartGoods` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CartGoods value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfCartGoods = new EntityDeletionOrUpdateAdapter<CartGoods>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `CartGoods` SET `id` = ?,`name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CartGoods value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // The third placeholder is the WHERE key. For example, CartGoods(id = 7, name = "A") sets
        // row 7's name to "A"; if no row 7 exists, nothing changes and no error is raised.
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // In SQLite `==` compares the same way as `=`, so this matches rows whose id equals the
        // bound value exactly.
        final String _query = "DELETE FROM CartGoods WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CartGoods";
        return _query;
      }
    };
  }

  // All rows are inserted in one transaction; an empty list inserts nothing and simply commits.
  @Override
  public void insertList(final List<CartGoods> goodsList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCartGoods.insert(goodsList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Varargs form of insertList, with the same all-or-nothing rule when an id is duplicated.
  @Override
  public void insert(final CartGoods... goods) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCartGoods.insert(goods);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Objects whose id has no matching row are skipped silently, and the count of changed rows from
  // handleMultiple is not returned to the caller.
  @Override
  public void update(final CartGoods... goods) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCartGoods.handleMultiple(goods);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deleting an object whose id has no row does nothing.
  @Override
  public void delete(final CartGoods goods) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCartGoods.handle(goods);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All deletions share one transaction, so an exception leaves every row of the list in place.
  @Override
  public void delete(final List<CartGoods> goodsList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCartGoods.handleMultiple(goodsList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the shop row for businessId; an id with no row deletes nothing.
  @Override
  public void deleteById(final int businessId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, businessId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release runs after endTransaction inside finally, so the shared statement is handed
      // back even when executeUpdateDelete throws.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, which is discarded here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns the bare shop row without its goods; findCartById gives the same row with its goods
  // attached.
  @Override
  public CartGoods loadAllById(final int businessId) {
    final String _sql = "SELECT * FROM CartGoods WHERE id == ?";
    // One bind slot is reserved for the single placeholder, and __queryCartGoods releases the
    // query when it is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, businessId);
    final List<CartGoods> _list = __queryCartGoods(_statement);
    // No row for the shop gives null.
    return _list.isEmpty() ? null : _list.get(0);
  }

  // Runs one query for the shop rows plus one goods query per shop, so three shops run four
  // queries. There is no ORDER BY, so the Carts come in whatever order SQLite returns.
  @Override
  public List<Cart> getAll() {
    final String _sql = "SELECT * FROM CartGoods";
    // The query is acquired before the transaction begins, and __queryCartGoods releases it in its
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The shop rows and their goods are read in one transaction, so they agree with each other.
    __db.beginTransaction();
    try {
      final List<CartGoods> _cartGoodsList = __queryCartGoods(_statement);
      final List<Cart> _result = new ArrayList<Cart>(_cartGoodsList.size());
      for (CartGoods _cartGoods : _cartGoodsList) {
        // A shop with no matching goods still yields a Cart, with an empty goods list.
        _result.add(new Cart(_cartGoods, __queryGoodsOfShop(_cartGoods.getId())));
      }
      // This is reached only after every shop's goods are read; an exception skips it, and
      // endTransaction then ends the transaction without committing.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Does the same lookup as loadAllById, then fills in the shop's goods. It runs two queries when
  // the shop exists and one when it does not.
  @Override
  public Cart findCartById(final int businessId) {
    final String _sql = "SELECT * FROM CartGoods WHERE id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, businessId);
    __db.beginTransaction();
    try {
      final List<CartGoods> _cartGoodsList = __queryCartGoods(_statement);
      // No row for the shop gives null.
      final Cart _result;
      if (_cartGoodsList.isEmpty()) {
        _result = null;
      } else {
        final CartGoods _cartGoods = _cartGoodsList.get(0);
        // Goods are matched on the id read back from the row, which equals businessId here.
        _result = new Cart(_cartGoods, __queryGoodsOfShop(_cartGoods.getId()));
      }
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs a query on `CartGoods` and maps every row; the cursor is closed and the query released
   * either way.
   */
  private List<CartGoods> __queryCartGoods(final RoomSQLiteQuery _statement) {
    // The check is repeated here because loadAllById reaches this helper without making any
    // assertion of its own.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once per query; a missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // The initial capacity is the row count, so the list does not grow while rows are added.
      final List<CartGoods> _result = new ArrayList<CartGoods>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CartGoods _item = new CartGoods();
        // id is read as a long, the same width that __queryGoodsOfShop takes when it looks up
        // goods for this shop.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The goods stored for one shop (Goods.shopId == the CartGoods id).
   */
  private List<Goods> __queryGoodsOfShop(final long shopId) {
    // Goods are selected by shopId with no ORDER BY, so their order within a Cart follows the
    // order SQLite returns.
    final String _sql = "SELECT * FROM goods WHERE shopId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, shopId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column of the goods row is located by name, and getColumnIndexOrThrow fails the
      // whole read if any is missing, so a schema change must keep these names.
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
      final List<Goods> _result = new ArrayList<Goods>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Goods _item = new Goods();
        // Integer, float and double columns are read straight into primitives without a null
        // check; only the string columns go through the isNull branches.
        _item.setBrandId(_cursor.getInt(_cursorIndexOfBrandId));
        final String _tmpBrandName;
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
        // unitList is stored as text and turned back into its object form by UnitTypeConverters; a
        // NULL column is passed to the converter as null.
        _item.setUnitList(__unitTypeConverters.stringToObject(_tmpUnitList));
        _item.setGoodsLogisticsService(_cursor.getFloat(_cursorIndexOfGoodsLogisticsService));
        _item.setGoodsMatchDescription(_cursor.getFloat(_cursorIndexOfGoodsMatchDescription));
        _item.setGoodsServiceAttitude(_cursor.getFloat(_cursorIndexOfGoodsServiceAttitude));
        // Prices here are read as doubles, while goodsUnitPrice and goodsMemberPrice below are
        // read as text.
        _item.setMaxMemberPrice(_cursor.getDouble(_cursorIndexOfMaxMemberPrice));
        _item.setMaxSalesPrice(_cursor.getDouble(_cursorIndexOfMaxSalesPrice));
        _item.setMaxStockholderPrice(_cursor.getDouble(_cursorIndexOfMaxStockholderPrice));
        _item.setMinMemberPrice(_cursor.getDouble(_cursorIndexOfMinMemberPrice));
        _item.setMinSalesPrice(_cursor.getDouble(_cursorIndexOfMinSalesPrice));
        _item.setMinStockholderPrice(_cursor.getDouble(_cursorIndexOfMinStockholderPrice));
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
        // isCheck is stored as an integer: 0 gives false and any other value gives true, for
        // example 1 or 2.
        _item.setCheck(_cursor.getInt(_cursorIndexOfIsCheck) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen in finally, so both are done even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because the one converter used here, UnitTypeConverters, is created by
  // this class itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
