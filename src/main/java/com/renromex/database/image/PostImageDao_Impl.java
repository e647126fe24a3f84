/*
 * Implements PostImageDao over a RoomDatabase supplied at construction, and reports that it
 * requires no type converter classes.
 */
package com.renromex.database.image;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class PostImageDao_Impl implements PostImageDao {
  private final RoomDatabase db;

  public PostImageDao_Impl(RoomDatabase __db) {
    this.db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
