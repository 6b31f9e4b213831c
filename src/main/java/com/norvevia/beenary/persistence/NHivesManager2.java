/*
 * Keeps an in-memory list of hives loaded from HiveDAO, answers every query from that list, and
 * writes changes back to storage. Most saves sort the hive's visits and queue it in a map of dirty
 * hives, which one background thread at a time drains into the DAO. fastSaveHive,
 * saveHiveFromRemote and updateHiveId instead write on the calling thread, and fastSaveHive and
 * updateHiveId then rebuild the list from storage. Owner name, picture and email are held only in
 * fields here.
 */
package com.norvevia.beenary.persistence;

import android.content.Context;
import android.net.Uri;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.model.Apiary;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveType;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.SensorData;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NHivesManager2 {

    /**
     * Fixed apiary that getLocations returns as its only entry.
     */
    public static final Apiary STUPINA_PROPRIE = new Apiary("Stupina proprie", 123.0, 123.0);
    /**
     * Working copy of the stored hives; reloadHives replaces the whole list, and every query below
     * reads it rather than the DAO.
     */
    private List<Hive> hivesCache = new LinkedList<>();
    private String ownerName;
    private Uri ownerPictureUrl;
    private String ownerEmail;
    private HiveDAO hiveDAO;
    /**
     * Hives waiting for a background write, keyed by id, so several saves of one hive before the
     * saver reaches it collapse into one write of the latest object.
     */
    private ConcurrentHashMap<Integer, Hive> dirtyHives = new ConcurrentHashMap<>();
    /**
     * Set when a saver thread is started and cleared by it once dirtyHives is drained. While it is
     * true, saveDirtyHives starts no second thread.
     */
    private boolean savingDirtyHives = false;

    public NHivesManager2(Context context) {
        hiveDAO = new HiveDAO(context);
        // The list is filled at construction, so queries work without a separate load call.
        reloadHives();
    }

    public synchronized void reloadHives() {
        // Replaces the list rather than merging into it; null entries from the DAO are then
        // dropped so later loops can dereference every element.
        hivesCache = hiveDAO.loadAllHives();
        Iterator<Hive> iterator = hivesCache.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == null)
                iterator.remove();
        }
    }

    public List<Hive> getUrgentVisitHives() {
        List<Hive> hivesNeedingUrgentVisit = new LinkedList<>();
        long diffInDays = -1;
        Date currentDate = new Date();
        for (Hive h : hivesCache) {
            // Only hives whose last visit has a next-visit date are considered.
            if (h.getLastVisit().nextVisit != null) {
                long diffInMs = (h.getLastVisit().nextVisit.getTime() - currentDate.getTime());
                // Integer division truncates toward zero: 1.9 days ahead gives 1 and is urgent,
                // 2.5 days gives 2 and is not, and any overdue date gives zero or less and is
                // urgent.
                diffInDays = diffInMs / 1000 / 60 / 60 / 24;
                if (diffInDays < 2) {
                    hivesNeedingUrgentVisit.add(h);
                }
            }
        }
        Collections.sort(hivesNeedingUrgentVisit, new Comparator<Hive>() {
            @Override
            public int compare(Hive o1, Hive o2) {
                // Arguments swapped, so the latest next-visit date comes first.
                return o2.getLastVisit().nextVisit.compareTo(o1.getLastVisit().nextVisit);
            }
        });
        return hivesNeedingUrgentVisit;
    }

    public List<Hive> getHivesWithScales() {
        List<Hive> hivesWithScales = new LinkedList<>();
        for (Hive h : hivesCache) {
            // Keeps cache order; membership is decided entirely by HiveUtils.hasSensorsAttached.
            if (HiveUtils.hasSensorsAttached(h)) {
                hivesWithScales.add(h);
            }
        }
        return hivesWithScales;
    }

    public List<Hive> getHivesInLocation(String locationName) {
        List<Hive> hivesInLocation = new LinkedList<>();
        for (Hive h : hivesCache) {
            if (h.location.name.equals(locationName)) {
                hivesInLocation.add(h);
            }
        }
        Collections.sort(hivesInLocation, new Comparator<Hive>() {
            @Override
            public int compare(Hive o1, Hive o2) {
                // Ascending by id; for example ids 5, 2, 9 come back as 2, 5, 9.
                return o1.id - o2.id;
            }
        });
        return hivesInLocation;
    }

    public synchronized Hive getHive(int hiveId) {
        for (Hive h : hivesCache) {
            if (h.id == hiveId) {
                return h;
            }
        }
        return null;
    }

    public void addHive(Hive hive) {
        // The write is queued before the hive enters the cache, and the call returns without
        // waiting for the background save.
        saveHive(hive);
        hivesCache.add(hive);
    }

    public HiveType getLastHiveType() {
        if (!hivesCache.isEmpty()) {
            // Type of the hive last in cache order, which is DAO load order plus any hives added
            // since.
            return hivesCache.get(hivesCache.size() - 1).type;
        } else {
            return HiveType.DADANT_10;
        }
    }

    private synchronized void saveHive(Hive hive) {
        if (hive.visits != null) {
            // Visits are put newest first on the shared object before it is queued, so the stored
            // list and the in-memory one end up in this order.
            Collections.sort(hive.visits, new Comparator<HiveVisit>() {
                @Override
                public int compare(HiveVisit lhs, HiveVisit rhs) {
                    return lhs.date.compareTo(rhs.date) * -1;
                }
            });
        }
        // Putting under the id replaces any earlier pending object for that hive.
        dirtyHives.put(hive.id, hive);
        saveDirtyHives();
    }

    private synchronized void saveDirtyHives() {
        // Runs under the manager lock, so checking and setting the flag cannot interleave with the
        // saver clearing it.
        if (!savingDirtyHives) {
            savingDirtyHives = true;
            new Thread() {
                @Override
                public void run() {
                    // Keeps draining until the map is empty, so hives queued while a pass runs are
                    // written by this same thread.
                    while (dirtyHives.size() > 0) {
                        Set<Integer> existingHiveIds = dirtyHives.keySet();
                        for (Integer hiveId : existingHiveIds) {
                            // Removing before the write means a save requested during the write
                            // queues the hive again rather than being lost.
                            Hive h = dirtyHives.remove(hiveId);
                            try {
                                hiveDAO.saveHive(h);
                            } catch (HiveDAOException e) {
                                // A failed write is only printed; the hive is not queued again.
                                e.printStackTrace();
                            }
                        }
                    }
                    // Same lock that saveHive holds while queuing, so a hive queued now is either
                    // seen here or finds the flag cleared and starts its own saver.
                    synchronized (NHivesManager2.this) {
                        savingDirtyHives = false;
                        // A hive queued after the last pass found no saver to pick it up.
                        if (dirtyHives.size() > 0) saveDirtyHives();
                    }
                }
            }.start();
        }
    }

    public synchronized void saveHiveFromRemote(int localId, int remoteId) {

        // Writes straight to the DAO on the calling thread, bypassing the queue; localId must be
        // present in the cache.
        Hive h = getHive(localId);
        h.remoteId = remoteId;
        try {
            hiveDAO.saveHive(h);
        } catch (HiveDAOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void saveHive(int hiveId) {
        Hive h = getHive(hiveId);
        saveHive(h);
    }

    public synchronized void fastSaveHive(int hiveId) {
        try {
            Hive h = getHive(hiveId);
            // Synchronous write, then the cache list is rebuilt from what the DAO loads.
            hiveDAO.saveHive(h);
            reloadHives();
        } catch (HiveDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The hive is saved under the new id before it is removed under the old one, so a failed save
     * keeps the old record and id. The reload then picks up the new id.
     */
    public synchronized void updateHiveId(int oldId, int newId) {
        Hive h = getHive(oldId);
        try {
            h.id = newId;
            hiveDAO.saveHive(h);
            // removeHive is given the hive carrying the old id, matching the record as it was
            // before the change.
            h.id = oldId;
            hiveDAO.removeHive(h, false);
            h.id = newId;
            reloadHives();
        } catch (HiveDAOException e) {
            // On failure the object goes back to its old id, in line with the stored data.
            h.id = oldId;
            e.printStackTrace();
        }
    }


    public synchronized void updateDataSet(int hiveId, List<SensorData> receivedSensorData, long lastSync) {
        Hive h = getHive(hiveId);
        for (SensorData sd : receivedSensorData) {
            // contains relies on SensorData equality, so readings already present are skipped and
            // repeated deliveries add nothing.
            if (!h.sensorDataSet.contains(sd)) {
                h.sensorDataSet.add(sd);
            }
        }
        // lastSync is overwritten with the given value, and the hive is queued for the background
        // saver.
        h.lastSync = lastSync;
        saveHive(h);
    }

    public void removeHive(int hiveId) {
        Hive h = getHive(hiveId);
        hivesCache.remove(h);
        // A save still queued would write the removed hive back.
        dirtyHives.remove(hiveId);
        // Runs without the manager lock and deletes from storage on the calling thread.
        hiveDAO.removeHive(h, false);
    }

    public List<Apiary> getLocations() {
        List<Apiary> locations = new LinkedList<>();
        // A new single-element list each call, so callers may change it without touching this
        // class.
        locations.add(STUPINA_PROPRIE);
        return locations;
    }

    public boolean canMoreHivesBeAdded() {
        // True while the cache holds at most 10 hives.
        return hivesCache.size() <= 10;
    }

    public boolean isHiveNumberValid(int hiveNumber) {
        for (Hive h : hivesCache) {
            // A number is valid only when no cached hive already has it as id.
            if (h.id == hiveNumber) {
                return false;
            }
        }
        return true;
    }

    public int getNextAvailableNumber() {
        // Counts up from 1 and returns the first number no cached hive uses; for example ids 1, 2,
        // 4 give 3, and ids 1 to 5 give 7.
        int freeAvailableNumber = 0;
        boolean found = false;
        while (!found) {
            freeAvailableNumber++;
            // number 6 is never handed out
            if (freeAvailableNumber == 6) {
                freeAvailableNumber += 1;
            }

            found = true;
            for (Hive h : hivesCache) {
                if (h.id == freeAvailableNumber) {
                    found = false;
                }
            }
        }
        return freeAvailableNumber;
    }

    public String getOwnerName() {
        // A missing name reads as NOT_REGISTERED, while picture and email may come back null.
        return ownerName == null ? "NOT_REGISTERED" : ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public Uri getOwnerPictureUrl() {
        return ownerPictureUrl;
    }

    public void setOwnerPictureUrl(Uri ownerPictureUrl) {
        this.ownerPictureUrl = ownerPictureUrl;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }
}
