package com.amazon.coral.reflect;

import com.amazon.coral.reflect.instantiate.ExtendingInstantiatorFactory;

/**
 * Factory for {@link ClassInfo} which supports
 * {@link com.amazon.coral.reflect.instantiate.ExtendedObject extended objects}.
 */
public class ExtendingClassInfoFactory implements ClassInfoFactory {  
	
	/**
	 * Builds the only instances. The extending instantiators feed the bytecode factory, which is
	 * wrapped by the cached factory and then by this class. The extension names go unchanged to
	 * ExtendingInstantiatorFactory.
	 */
	public static ClassInfoFactory createInstance(String... extensionNames) {
		ExtendingInstantiatorFactory instantiatorFactory = new ExtendingInstantiatorFactory(extensionNames);
		ClassInfoFactory bytecodeFactory = new BytecodeClassInfoFactory(instantiatorFactory, SystemInvokerFactory.newInstance());
		ClassInfoFactory cachedFactory = new CachedClassInfoFactory(bytecodeFactory);
		return new ExtendingClassInfoFactory(cachedFactory);
	}
	private final ClassInfoFactory classInfoFactory;
	
	/**
	 * Private, so every instance carries the chain built by createInstance.
	 */
	private ExtendingClassInfoFactory(ClassInfoFactory classInfoFactory) {
		this.classInfoFactory = classInfoFactory;
	}
	
	/**
	 * Creates a new ClassInfo for a given Class using
	 * a CachedClassInfoFactory backed by a BytecodeClassInfoFactory to support
	 * Extending objects.
	 *
	 * @param type the class to describe.
	 * 
	 * @return a ClassInfo instance for the class.
	 */
	@Override
	public ClassInfo newClassInfo(Class<?> type) {
		return classInfoFactory.newClassInfo(type);
	}
}
