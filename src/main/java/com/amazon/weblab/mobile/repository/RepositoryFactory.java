package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.cache.ICachePolicy;

import java.util.HashSet;
import java.util.Set;

/**
 * Creates repositories of the supported storage types. 
 */
public class RepositoryFactory {
    /**
     * Process-wide registry of folders in use. Entries are never removed in this class, so each
     * folder can back only one repository per process.
     */
    private static Set<String> sFolder = new HashSet<String>();

    /**
     * Creates an empty repository using the configuration params indicated in
     * the parameters.
     * 
     * @param type   The type of the repository implementation to create.
     * @param folder The folder under the application context to use
     * 				 this repository.
     * @param weblabClientIdentifier the client identifier for weblab/exp logs     
     * @param policy The policy to use when retrieving an allocation.
     * @return  The configured repository.
     */
    public static IRepository createRepository(RepositoryType type,
    		String folder, String weblabClientIdentifier, ICachePolicy policy) {
    	if (sFolder.contains(folder)) {
    		throw new RuntimeException("The " + folder + " it is in use by another repository");
    	}
    	
        switch (type) {
            case FILE: {
            	// The folder is registered before the repository is built, so it stays reserved
            	// even if construction throws.
            	sFolder.add(folder);
                final Repository repository = new Repository(
                        policy, new FileStorage(folder, weblabClientIdentifier), weblabClientIdentifier);
                return repository;
            }
            case LAZY: {
            	sFolder.add(folder);
            	final Repository repository = new Repository(
            	        policy, new LazyStorage(folder, weblabClientIdentifier), weblabClientIdentifier);
            	// The failsafe reads and writes the same folder through FileStorage.
            	repository.setFailsafeRepository(new Repository(
            	        policy, new FileStorage(folder, weblabClientIdentifier), weblabClientIdentifier));
            	return repository;
            }
            case FLATBUFFERS: {
                sFolder.add(folder);
                final Repository repository = new Repository(policy, new FlatBufferStorage(
                        folder, weblabClientIdentifier), weblabClientIdentifier);
                // The failsafe uses a second FlatBufferStorage over the same folder.
                repository.setFailsafeRepository(new Repository(policy,
                        new FlatBufferStorage(folder, weblabClientIdentifier),
                        weblabClientIdentifier));
                return repository;
            }
            default:
                // A null type throws NullPointerException at the switch, after the folder check.
                throw new RuntimeException("The " + type.toString() + " is not supported");
        }
    }
}
