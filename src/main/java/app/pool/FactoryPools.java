/*
 * Builds object pools that create a new instance when the backing BoundedPool is empty and reset
 * each instance when it is released. Every public factory wraps a BoundedPool of the given
 * capacity in PoolWrapper, which also marks Poolable instances as recycled or in use. Bounded
 * pools of Poolable objects reset nothing on release, while list pools clear each list as it is
 * released.
 */
package app.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.util.BoundedPool;
import app.util.Pool;

public final class FactoryPools {
   /**
    * One instance serves every element type. The unchecked cast in getNoOpResetter holds because
    * reset ignores its argument.
    */
   private static final Resetter<Object> NO_OP_RESETTER = new Resetter() {
      @Override
       public void reset(Object object) {
      }
   };

   private static <T extends Poolable> Pool<T> createPool(Pool<T> pool, Factory<T> factory) {
      return wrapPool(pool, factory, getNoOpResetter());
   }

   private static <T> Pool<T> wrapPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      return new PoolWrapper(pool, factory, resetter);
   }

   private static <T> Resetter<T> getNoOpResetter() {
      return (Resetter<T>) NO_OP_RESETTER;
   }

   /**
    * Poolable instances keep their fields on release; only their recycled flag changes.
    */
   public static <T extends Poolable> Pool<T> createBoundedPool(int size, Factory<T> factory) {
      return createPool(new BoundedPool<>(size), factory);
   }

   /**
    * Returns a list pool with capacity 20.
    */
   public static <T> Pool<List<T>> createDefaultListPool() {
      return createListPool(20);
   }

    /**
     * New lists come from the factory as empty ArrayLists, and released lists are cleared before
     * the wrapped pool receives them.
     */
    public static <T> Pool<List<T>> createListPool(int size) {
        return wrapPool(new BoundedPool<>(size), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> list) {
                list.clear();
            }
        });
    }

   public interface Factory<T> {
      T create();
   }

   /**
    * An object whose StateHolder records whether it currently sits in a pool.
    */
   public interface Poolable {
      StateHolder getStateHolder();
   }

    public interface Resetter<T> {
        void reset(T object);
    }

      /**
       * Wraps any Pool, adding creation when it is empty, the recycled flag and the reset step.
       */
      private static final class PoolWrapper<T> implements Pool<T> {
         private final Factory<T> factory;
         private final Pool<T> wrapped;
         private final Resetter<T> resetter;

         PoolWrapper(Pool<T> wrapped, Factory<T> factory, Resetter<T> resetter) {
            this.wrapped = wrapped;
            this.factory = factory;
            this.resetter = resetter;
         }

         @Override
         public T acquire() {
            // A null from the wrapped pool means it holds nothing, so the factory makes a new
            // instance. Level 2 is Log.VERBOSE.
            Object instance = this.wrapped.acquire();
            if (instance == null) {
               instance = this.factory.create();
               if (Log.isLoggable("FactoryPools", 2)) {
                  Log.v("FactoryPools", "Created new " + instance.getClass());
               }
            }

            // Applies to reused and new instances alike, so a Poolable that is handed out always
            // reads as not recycled.
            if (instance instanceof Poolable) {
               ((Poolable) instance).getStateHolder().setRecycled(false);
            }

            return (T) instance;
         }

         @Override
         public boolean release(T instance) {
            // The flag and the reset happen before the wrapped pool decides whether to keep the
            // instance, so even an instance it refuses comes back marked and cleared. The return
            // value is the wrapped pool's answer.
            if (instance instanceof Poolable) {
               ((Poolable) instance).getStateHolder().setRecycled(true);
            }

            this.resetter.reset(instance);
            return this.wrapped.release(instance);
         }
      }
}
