/*
 * Gives shared access to the feeds DAO through the Companion constant. DaoHolder keeps a lazy
 * value backed by DatabaseFactory. The Room database therefore opens on the first getInstance
 * call, and every later call returns the same NNFeedsDao.
 */
package com.netease.nnfeedsui.data;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public interface NNDbDaoProvider {
    DaoHolder Companion = DaoHolder.instance2;

    final static class DaoHolder {
        static final DaoHolder instance2 = new DaoHolder();
        /**
         * Property metadata only. getInstance reads it into a local but returns the DAO from
         * lazyDao.
         */
        final static KProperty[] instance = new KProperty[] { (KProperty)Reflection.property1(
                new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(com.netease.nnfeedsui.data.NNDbDaoProvider.DaoHolder.class), "instance", "getInstance()Lcom/netease/nnfeedsui/data/NNDbDaos;")) };
        private static final Lazy lazyDao = LazyKt.lazy((Function0)DatabaseFactory.instance);

        private DaoHolder() {
        }

        public final NNFeedsDao getInstance() {
            Lazy lazy = lazyDao;
            KProperty property = instance[0];
            return (NNFeedsDao)lazy.getValue();
        }
    }
}
