/*
 * Static null and emptiness tests that keep no state. isNullOrEmpty checks for null first, so a
 * null collection returns true without isEmpty being called.
 */
package app.permission;

import androidx.annotation.Nullable;

import java.util.Collection;

public abstract class NullChecks {
     public static final boolean isNull(@Nullable Object obj) {
          return obj == null;
     }

     public static final boolean isNotNull(@Nullable Object obj) {
          return obj != null;
     }

     /**
      * A null collection counts as empty.
      */
     public static final boolean isNullOrEmpty(@Nullable Collection<?> collection) {
          return collection != null ? collection.isEmpty() : true;
     }
}
