/*
 * Chooses the banner factory by network. Any value other than AMAZON, null included, gets the
 * MoPub factory.
 */
package com.am.wrapper;

public class FactoryProducer {

    public enum FactoryType { AMAZON, MOPUB }

    public static CustomViewAbstractFactory getFactory(FactoryType factoryType) {
        return factoryType == FactoryType.AMAZON ? new AmazonCustomViewFactory() : new MopubCustomViewFactory();
    }
}
