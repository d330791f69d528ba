package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.cache.ICachePolicy;
import com.amazon.weblab.mobile.experimental.PlatformWeblabs;
import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * This class stores the Mobile Weblab repository and encapsulates the logic to manage the 
 * storage and the cache logic.
 */
class Repository implements IRepository {
    // Tag for logging.
    private static final String TAG = Repository.class.getSimpleName();
    
    // Ten min in milliseconds.
    private final long TEN_MIN_IN_MILLIS = 10 * 60 * 1000;
    
    // Caching policy.
    private ICachePolicy mPolicy;
    
    // Storage.
    private IStorage mStorage;
    
    // Application version.
    private String mApplicationVersion;
    
    // Session information.
    private SessionInfo mSessionInfo;
    
    // Last seen customer information.
    private CustomerInfo mLastSeenCustomerInfo;
    
    // Treatments.
    private HashMap<String, TreatmentAssignment> mTreatments;
    
    // How long to keep allocations in the cache
    private final int TREATMENTS_CACHE_DURATION_IN_DAYS = 30;
    
    // The failsafe repository to use in case of error.
    private IRepository mFailsafeRepository;
    
    // Lock used while clearing the repository.
    Object mRestoreObject = new Object();

    private String mWeblabClientIdentifier;
    
    /**
     * Creates an instance of the repository using the given parameters.
     * 
     * @param policy  The policy to use when retrieving an allocation.
     * @param storage The storage implementation to use to restore/save the map.
     * @param weblabClientIdentifier the client identifier for weblab/exp logs
     */
    public Repository(ICachePolicy policy, IStorage storage, String weblabClientIdentifier) {
        if (policy == null) {
            throw new IllegalArgumentException("policy can't be null");
        }
        
        if (storage == null) {
            throw new IllegalArgumentException("storage can't be null");
        }
        
        mPolicy = policy;
        mStorage = storage;
        mTreatments = new HashMap<String, TreatmentAssignment>();
        mWeblabClientIdentifier = weblabClientIdentifier;
        mLastSeenCustomerInfo = new CustomerInfo(null);
    }
    
    /**
     * Filters assignments that are default or past allowed lifespan in cache.
     * 
     * @param map Set of weblab treatment assignments.
     * @return List of weblab treatment assignments still within lifespan.
     */
    private Map<String, TreatmentAssignment> filterAssignments(
            Map<String, TreatmentAssignment> map) {
        // Removes entries from the caller's map through the iterator and returns that same map.
        // Removing from the map directly while looping would throw
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, TreatmentAssignment>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            boolean obsoleteCacheItem = false;
            boolean defaultTreatment = false;
            Map.Entry<String, TreatmentAssignment> entry = iter.next();
            TreatmentAssignment assignment = entry.getValue();
            // A null version throws NullPointerException here, and save() reports it as a
            // MobileWeblabException.
            defaultTreatment = assignment.getVersion()
                    .equals("com.amazon.weblab.mobile.version.Default");
            // The absolute value means a keep-in-cache date more than 30 days in the future is
            // also dropped, not only one more than 30 days in the past.
            long diff = Math.abs(assignment.getKeepInCacheDateInMillis() - System
                    .currentTimeMillis());
            
            // Thirty days is 30 * 86,400,000 = 2,592,000,000 ms.
            if (diff > TimeUnit.MILLISECONDS.convert(TREATMENTS_CACHE_DURATION_IN_DAYS,
                            TimeUnit.DAYS)) {
                
                obsoleteCacheItem = true;
            }
            
            if (defaultTreatment || obsoleteCacheItem) {
                //remove the pair.
                iter.remove();
            }
        }
        
        return map;
    }
    
    /**
     * Compare the treatment assignments and determine whether the treatment or
     * the version has changed.
     * @param cachedTreatment
     * @param treatment
     * @return true if both are present and differ in treatment or version
     */
    private boolean isAllocationChange(TreatmentAssignment cachedTreatment,
            TreatmentAssignment treatment) {
        // A weblab with no cached entry is never flagged as changed.
        if (cachedTreatment == null || treatment == null) {
            return false;
        }
        
        return !cachedTreatment.getTreatment().equals(treatment.getTreatment())
                || !cachedTreatment.getVersion().equals(treatment.getVersion());
    }

    /**
     * If treatment is considered to be a transient value, remove treatment from 
     * assignmentMap before adding into cache.
     * @param assignmentMap Set of weblab treatment assignments.
     */
    private void removeInconsistentAllocations(Map<String, TreatmentAssignment> assignmentMap) {
        // Entries are removed through the iterator so the loop can keep going over the caller's
        // map.
        Iterator<Map.Entry<String, TreatmentAssignment>> iter = assignmentMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, TreatmentAssignment> entry = iter.next();
            TreatmentAssignment newAssignment = entry.getValue();
            TreatmentAssignment cachedAssignment = mTreatments.get(entry.getKey());
            
            // The flag is set on every new assignment, including one that is then dropped below.
            newAssignment.setAllocationChanged(isAllocationChange(cachedAssignment, newAssignment));
            if (cachedAssignment != null) {
                // Only a cached assignment that was itself flagged as changed can reject the new one.
                if (!cachedAssignment.isAllocationChanged()) {
                    continue;
                }
                
                // Example: cached modified at 1,000,000 and new at 1,400,000 gives a difference of
                // 400,000, which is under 600,000, so the new assignment is dropped. The absolute
                // value makes the order of the two dates irrelevant.
                long dateModifiedDiff = Math.abs(cachedAssignment.getDateModified() - newAssignment.getDateModified());
                if (dateModifiedDiff < TEN_MIN_IN_MILLIS) {
                    // Changed again within ten minutes: keep the cached assignment.
                    iter.remove();
                }
            }
        }
    }
    
    @Override
    public void clear() {
        // Also clears the process-wide platform weblab state, so it keeps no treatment this
        // repository no longer holds.
        synchronized (mRestoreObject) {
            mApplicationVersion = null;
            mSessionInfo = null;
            mTreatments.clear();
            PlatformWeblabsGlobalState.clear();
        }
    }
    
    @Override
    public boolean containsValidatedWeblab(final String weblabName) {
        return mTreatments.containsKey(weblabName);
    }
    
    @Override
    public String getApplicationVersion() {
        return mApplicationVersion;
    }
    
    @Override
    public IRepository getFailsafeRepository() {
        return mFailsafeRepository;
    }
    
    @Override
    public SessionInfo getSessionInfo() {
        return mSessionInfo;
    }
    
    @Override
    public final TreatmentAssignment getTreatmentAssignment(String weblabName) {
        
        // An unknown name throws instead of returning null; containsValidatedWeblab tells whether
        // a name is present.
        TreatmentAssignment assignment = mTreatments.get(weblabName);
        
        if (assignment == null) {
            throw new IllegalStateException("Weblab " + weblabName + " does not exist");
        }
        
        // The policy is applied to the stored object on every read, not to a copy.
        mPolicy.applyPolicy(assignment);
        
        return assignment;
    }
    
    @Override
    public Set<String> getWeblabNames() {
        // Returns a copy, so callers changing the set do not touch mTreatments.
        return new HashSet<String>(mTreatments.keySet());
    }
    
    @Override
    public boolean hasBackup() {
        return mStorage.hasBackup();
    }
    
    @Override
    public void pushAll(Map<String, TreatmentAssignment> newMap, final CustomerInfo customerInfo) {
        

        if (newMap == null) {
            throw new IllegalArgumentException("map can't be null");
        }
        
        // Runs on the whole incoming map, before removeInconsistentAllocations drops any entries
        // from it.
        updatePlatformSpecificWeblabs(newMap);
        
        // if we know current customerInfo, compare to the last seen customerInfo. 
        // if customerInfo has changed, 
        // then reset allocationChanged flags in all old treatments 
        if (customerInfo != null && !mLastSeenCustomerInfo.equals(customerInfo)) {
            // Only the directed id is copied into the held CustomerInfo. Flags are reset before
            // the check below, so after a customer change no cached entry can reject a new one.
            mLastSeenCustomerInfo.setDirectedId(customerInfo.getDirectedId());
            resetAllocationChangedFlags();
            
        }
        
        // flag treatments if the assignment and/or version has changed
        removeInconsistentAllocations(newMap);        
        // An existing keep-in-cache date is carried over, so refreshing a weblab does not extend
        // its cache lifetime. New keys keep their own date; save() replaces a date of 0.
        for (Map.Entry<String, TreatmentAssignment> entry : newMap.entrySet()) {
            String key = entry.getKey();
            TreatmentAssignment value = entry.getValue();
            if (mTreatments.containsKey(key)) {
                long keepInCacheDate = mTreatments.get(key).getKeepInCacheDateInMillis();
                value.setKeepInCacheDateInMillis(keepInCacheDate);
            }
            mTreatments.put(key, value);
        }
    }
    
    @Override
    public void removeWeblab(String weblab) {
        mTreatments.remove(weblab);
    }
    
    /**
     * Clears the allocationChanged flag of all cached treatments. 
     */
    public void resetAllocationChangedFlags() {
        for (TreatmentAssignment treatmentAssignment : mTreatments.values()) {
            treatmentAssignment.setAllocationChanged( false );
        }
    }
    
    @Override
    public void restore() throws MobileWeblabException {
        try {
            StorageEntity entity = mStorage.readBackup();
            Map<String, TreatmentAssignment> treatments = entity.getTreatments();

            // Throws NullPointerException when the backup has no treatments map, which is reported
            // below as a parsing error.
            treatments.size();

            updatePlatformSpecificWeblabs(treatments);

            mApplicationVersion = entity.getApplicationVersion();
            mSessionInfo = entity.getSessionInfo();
            
            // Merges into the current entries instead of replacing them, so weblabs not in the
            // backup remain.
            mTreatments.putAll(entity.getTreatments());
        } catch (IOException ex) {
            throw new MobileWeblabException("An error occurred while trying to read from", ex);
        } catch (RuntimeException ex) {
            throw new MobileWeblabException("An error occurred while parsing the data from the storage", ex);
        }
    }
    
    @Override
    public void save() throws MobileWeblabException {
        // All three preconditions throw IllegalStateException, not MobileWeblabException.
        if (mApplicationVersion == null || mApplicationVersion.isEmpty()) {
            throw new IllegalStateException("cannot save, the application version has not been set");
        }
        
        if (mSessionInfo == null) {
            throw new IllegalStateException("cannot save, the session info has not been set");
        }
        
        if (mTreatments.isEmpty()) {
            throw new IllegalStateException("cannot save, empty collection of weblabs");
        }
        
        // Create a shallow copy of the treatments.
        HashMap<String, TreatmentAssignment> treatments = new HashMap<String, TreatmentAssignment>(mTreatments);
        
        // Create a new entity.
        final StorageEntity entity = new StorageEntity(mApplicationVersion, new SessionInfo(mSessionInfo), treatments);
        
        try {
            // If treatment does not have time stamp set then used the current time.
            Collection<TreatmentAssignment> assignments = entity.getTreatments().values();
            for (TreatmentAssignment assignment : assignments) {
                // A value of 0 marks a date that was never set.
                if (assignment.getKeepInCacheDateInMillis() == 0) {
                    assignment.setKeepInCacheDateInMillis(System.currentTimeMillis());
                }
            }
            
            // Ensure only assignments that should be within cache writes to storage. 
            filterAssignments(entity.getTreatments());
            
            // Write to storage.
            mStorage.writeBackup(entity);
        } catch (IOException ex) {
            throw new MobileWeblabException("An error ocurred while trying to write to storage", ex);
        } catch (RuntimeException ex) {
            throw new MobileWeblabException("An error ocurred while parsing the data before writing to storage", ex);
        }
    }
    
    @Override
    public void setApplicationVersion(String applicationVersion) {
        if (applicationVersion == null || applicationVersion.isEmpty()) {
            throw new IllegalArgumentException("applicationVersion can't be null nor empty");
        }
        
        mApplicationVersion = applicationVersion;
    }
    
    public void setFailsafeRepository(IRepository failsafeRepository) {
        mFailsafeRepository = failsafeRepository;
    }
    
    @Override
    public void setSessionInfo(SessionInfo info) {
        if (info == null) {
            throw new IllegalArgumentException("info can't be null");
        }
        
        mSessionInfo = info;
    }
    
    /**
     * Set keepInCacheDateInMillis of the given weblab to the current timestamp.
     * @param branchName Name of weblab to update
     */
    @Override
    public void updateKeepInCacheDateInMillis(String branchName) {
        // A name that is not cached throws NullPointerException.
        mTreatments.get(branchName).setKeepInCacheDateInMillis(System.currentTimeMillis());
    }
    
    /**
     * Update the platform-specific weblabs with any new data present in the map.
     */
    public void updatePlatformSpecificWeblabs(Map<String, TreatmentAssignment> map) {
        // Only names listed in PlatformWeblabs are looked up. Platform weblabs missing from the
        // map keep their current global treatment.
        for (PlatformWeblabs weblabs : PlatformWeblabs.values()) {
            TreatmentAssignment newTreatment = map.get(weblabs.getWeblabName());
            if (newTreatment != null) {
                PlatformWeblabsGlobalState.setWeblabTreatment(weblabs, newTreatment);
            }            
        }
    }
}
