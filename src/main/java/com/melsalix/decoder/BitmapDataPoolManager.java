/*
 * Keeps one reusable pool of BitmapData per slot, sixteen slots in all, behind a manager created
 * on first use. getBitmapDataPool returns the pool in a slot when its width, height and bpp match
 * the request; otherwise it clears the old pool and builds a new one in that slot. Each
 * BitmapDataPool wraps an eraasoft ObjectPool whose factory makes BitmapData of its constructor's
 * size, and registers its settings with PoolControler.
 */
package com.melsalix.decoder;

import java.util.ArrayList;
import java.util.List;

import nf.fr.eraasoft.pool.ObjectPool;
import nf.fr.eraasoft.pool.PoolException;
import nf.fr.eraasoft.pool.PoolSettings;
import nf.fr.eraasoft.pool.PoolableObjectBase;
import nf.fr.eraasoft.pool.impl.PoolControler;

public class BitmapDataPoolManager {
    private static BitmapDataPoolManager self;

    /**
     * The list is padded with nulls to this length so get and set work on slots 0 to 15; any other
     * index throws IndexOutOfBoundsException.
     */
    final static int DEFAULT_CAPACITY = 16;

    private List<BitmapDataPool> bitmapDataPools = new ArrayList<BitmapDataPool>(DEFAULT_CAPACITY);

    private BitmapDataPoolManager() {
        for (int i = 0; i < DEFAULT_CAPACITY; i++) {
            bitmapDataPools.add(null);
        }
    }

    /**
     * Creates the manager on the first call and returns that same instance on every later call.
     */
    public static BitmapDataPoolManager getInstance() {
        if (self == null) {
            self = new BitmapDataPoolManager();
        }
        return self;
    }

    /**
     * The slot's old pool is cleared before the new one is installed.
     */
    private BitmapDataPool initBitmapDataPool(int avg, int width, int height, int bpp) {
        destroyBitmapDataPool(avg);
        final BitmapDataPool pool = new BitmapDataPool(width, height, bpp);

        bitmapDataPools.set(avg, pool);
        return pool;
    }

    /**
     * Example: a request for slot 2 at 640 by 480, bpp 32, reuses a 640x480x32 pool already there,
     * but if slot 2 holds a 320x240 pool, that pool is cleared and replaced.
     */
    public BitmapDataPool getBitmapDataPool(int avg, int width, int height, int bpp) {
        final BitmapDataPool p = bitmapDataPools.get(avg);
        if (p == null) {
            return initBitmapDataPool(avg, width, height, bpp);
        } else {
            if (p.width != width || p.height != height || p.bpp != bpp) {
                return initBitmapDataPool(avg, width, height, bpp);
            } else {
                return p;
            }
        }
    }

    private void destroyBitmapDataPool(int avg) {
        final BitmapDataPool p = bitmapDataPools.get(avg);
        if (p != null) {
            p.poolSetting.clearCurrentPool();
            // keep the slot so the other pools stay at their indices
            bitmapDataPools.set(avg, null);
        }
    }

    public BitmapDataPool getBitmapDataPool(int index) {
        return bitmapDataPools.get(index);
    }

    public class BitmapDataPool {

        private int width;
        private int height;
        private int bpp;
        private PoolSettings<BitmapData> poolSetting;
        private ObjectPool<BitmapData> bitmapPool;

        public BitmapDataPool(int width, int height, int bpp) {
            this.width = width;
            this.height = height;
            this.bpp = bpp;
            this.poolSetting = new PoolSettings<BitmapData>(
                    new PoolableObjectBase<BitmapData>() {
                        @Override
                        public BitmapData make() throws PoolException {
                            // width, height and bpp here are the constructor arguments, so the
                            // setters below change the fields compared in getBitmapDataPool but
                            // not the size of objects this factory makes.
                            return new BitmapData(width, height, bpp);
                        }

                        @Override
                        public void destroy(BitmapData toDestroy) {
                            super.destroy(toDestroy);
                        }

                        @Override
                        public void activate(BitmapData t) throws PoolException {

                        }
                    }
            );

            // The bounds are set before pool() builds the pool.
            poolSetting.min(2).max(6);
            bitmapPool = poolSetting.pool();
            poolSetting.debug(true);
            PoolControler.addPoolSettings(poolSetting);
        }

        public ObjectPool<BitmapData> pool() {
            return bitmapPool;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getBpp() {
            return bpp;
        }

        public void setBpp(int bpp) {
            this.bpp = bpp;
        }
    }

}
