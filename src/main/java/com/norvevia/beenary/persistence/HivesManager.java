/*
 * Holds the app's hives in one shared in-memory list and keeps it in step with local storage
 * through HiveDAO, with groups of hives kept through HivesGroupsRepository. initialize must run
 * once before other calls: it creates both stores and fills the cache, and until then both are
 * null. Every query filters and sorts that cached list. Saving a hive only queues it in a map
 * keyed by id, and a single background thread drains the map into storage. Id changes and
 * remote-id updates write at once on the caller's thread instead. Each group change edits the
 * group list loaded by the last getHivesGroups or restoreHiveGroups call, then writes that whole
 * list back.
 */
package com.norvevia.beenary.persistence;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.TestHivesUtil;
import com.norvevia.beenary.model.Apiary;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveType;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.SensorData;
import com.norvevia.beenary.napiary.HivesGroup;
import com.norvevia.beenary.napiary.SimpleHivesGroup;

import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class HivesManager {
    private static final String TAG = HivesManager.class.getName();
    private static HivesManager instance;

    private String ownerName;
    private Uri ownerPictureUrl;
    private String ownerEmail;

    /**
     * The list every query reads; reloadHives and restoreHives replace it with a new list rather
     * than refilling it.
     */
    private List<Hive> hivesCache = new LinkedList<>();
    /**
     * Hives waiting for the background writer, at most one per id; concurrent so callers can add
     * while the writer removes.
     */
    private ConcurrentHashMap<Integer, Hive> dirtyHives = new ConcurrentHashMap<>();
    /**
     * True from the start of a writer thread until it finishes; read and set only while holding
     * this object's monitor, so at most one writer runs.
     */
    private boolean savingDirtyHives = false;
    public static final Apiary STUPINA_PROPRIE = new Apiary("Stupina proprie", 123, 123);
    private HiveDAO hiveDAO;
    /**
     * Group list as last loaded from the repository; empty until getHivesGroups or
     * restoreHiveGroups runs.
     */
    private List<SimpleHivesGroup> hivesGroups = new LinkedList<>();
    private HivesGroupsRepository hivesGroupsRepository;

    private HivesManager() {
    }

    public void initialize(Context applicationContext) {
        this.hiveDAO = new HiveDAO(applicationContext);
        this.hivesGroupsRepository = new HivesGroupsRepository(applicationContext);
        Log.e("caca", "REloadhive begin");
        reloadHives();
        Log.e("caca", "REloadhive end");
    }

    /**
     * Lazily creates the single instance; the instance is unusable for storage until initialize
     * has run.
     */
    public static HivesManager getInstance() {
        if (instance == null) {
            instance = new HivesManager();
        }
        return instance;
    }

    /**
     * Lists obtained earlier from getAllHives still point at the old list after this runs, and
     * queued saves in dirtyHives are kept.
     */
    public synchronized void reloadHives() {
        hivesCache = hiveDAO.loadAllHives();
        Log.d(TAG, "hives:" + hivesCache.size());
        // drop entries that could not be loaded
        Iterator<Hive> iterator = hivesCache.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Order matters: the hive numbered 101 must be in the cache before saveHive(101), because that
     * call looks it up there by id; the many hives added after it are only cached and not queued
     * for saving.
     */
    public synchronized void loadTestData() {
        Random r = new Random();
        for (Hive h : hivesCache)
            for (HiveVisit v : h.visits) {
                // nextInt(20) gives 0 to 19, so weights fall in 80..99; strength falls in -5..4.
                v.manualWeight = 80 + r.nextInt(20);
                v.strength = -5 + r.nextInt(10);
            }

        hivesCache.add(TestHivesUtil.createHiveWithNiceEvolution(101));
        saveHive(101);

        List<Hive> manyHives = TestHivesUtil.createManyHives(200, 500, true);
        hivesCache.addAll(manyHives);
    }

    /**
     * Lists hives whose last visit names a next visit less than two whole days ahead, including
     * ones already overdue; hives with no visit are left out.
     */
    public List<Hive> getUrgentVisitHives() {
        List<Hive> attentionNeeded = new LinkedList<>();
        Date now = new Date();
        for (Hive hive : hivesCache) {
            if (hive.getLastVisit() != null) {
                HiveVisit lv = hive.getLastVisit();
                // The millisecond gap is cut down to whole days by integer division, which
                // truncates toward zero: 47 hours gives 1 and is included, 49 hours gives 2 and is
                // not, and any past date gives zero or less.
                if (lv.nextVisit != null && (lv.nextVisit.getTime() - now.getTime()) / 1000 / 60 / 60 / 24 < 2) {
                    attentionNeeded.add(hive);
                }
            }
        }
        // Arguments are compared in swapped order, so the result runs from the latest next-visit
        // date to the earliest.
        Collections.sort(attentionNeeded, new Comparator<Hive>() {
            @Override
            public int compare(Hive hive, Hive hive2) {
                return hive2.getLastVisit().nextVisit.compareTo(hive.getLastVisit().nextVisit);
            }
        });
        return attentionNeeded;
    }

    public List<Hive> getHivesWithScales() {
        List<Hive> scaleHives = new LinkedList<>();
        for (Hive hive : hivesCache) {
            if (HiveUtils.hasSensorsAttached(hive)) {
                scaleHives.add(hive);
            }
        }
        return scaleHives;
    }

    /**
     * Location names must match exactly; the result is in ascending id order.
     */
    public List<Hive> getHivesInLocation(String locationName) {
        List<Hive> hives = new LinkedList<>();

        for (Hive hive : hivesCache) {
            if (hive.location.name.equals(locationName)) {
                hives.add(hive);
            }
        }
        Collections.sort(hives, new Comparator<Hive>() {
            @Override
            public int compare(Hive hive, Hive hive2) {
                return hive.id - hive2.id;
            }
        });
        return hives;
    }

    /**
     * Linear scan of the cache; null when no hive has the id, which callers below pass on without
     * checking.
     */
    public synchronized Hive getHive(int id) {
        for (Hive hive : hivesCache) {
            if (hive.id == id)
                return hive;
        }
        return null;
    }

    /**
     * Only queues the write, so the hive is cached before it is stored; this method does not hold
     * the monitor while adding to the list.
     */
    public void addHive(Hive hive) {
        saveHive(hive);
        hivesCache.add(hive);
    }


    // SAVE METHODS

    private synchronized void saveHive(Hive hive) {
        Log.e("caca", "register for save:" + hive.id);
        // Keyed by id, so repeated saves of one hive before the writer reaches it collapse into
        // one write of the latest object.
        // Sorted newest first here, on the caller's thread, which also reads the visits.
        if (hive.visits != null)
            Collections.sort(hive.visits, new Comparator<HiveVisit>() {
                @Override
                public int compare(HiveVisit hiveVisit, HiveVisit hiveVisit1) {
                    // Negating the date comparison gives newest first.
                    return hiveVisit.date.compareTo(hiveVisit1.date) * -1;
                }
            });
        dirtyHives.put(hive.id, hive);
        saveDirtyHives();
    }

    private synchronized void saveDirtyHives() {
        // A writer already running will pick up the new entry, so a second thread is not started.
        if (!savingDirtyHives) {
            savingDirtyHives = true;
            new Thread() {
                public void run() {
                    // Repeats passes until a pass ends with the map empty, so entries added during
                    // a pass are also written.
                    while (dirtyHives.size() > 0) {
                        // The key view of a concurrent map does not fail when entries are added or
                        // removed while it is walked.
                        for (Integer hiveId : dirtyHives.keySet()) {
                            Log.e("caca", "SAVING HIVE:" + hiveId);
                            // Removing before writing means a save requested during the write puts
                            // the hive back and it is written again on a later pass.
                            Hive hive = dirtyHives.remove(hiveId);
                            if (hive != null) {
                                try {
                                    hiveDAO.saveHive(hive);
                                } catch (HiveDAOException e) {
                                    // A hive whose write fails is not queued again; it stays only
                                    // in the cache.
                                    e.printStackTrace();
                                } catch (ConcurrentModificationException e) {
                                    // A screen changed the hive while it was written: it is
                                    // queued again and written with its latest state.
                                    dirtyHives.putIfAbsent(hiveId, hive);
                                }
                            }
                        }
                    }
                    synchronized (HivesManager.this) {
                        savingDirtyHives = false;
                        // A hive queued after the last pass found no writer to pick it up.
                        if (dirtyHives.size() > 0) saveDirtyHives();
                    }
                }
            }.start();
        }
    }


    /**
     * Writes at once through the DAO, not through the queue; the local id must be in the cache.
     */
    public synchronized void saveHiveFromRemote(int hiveIdLocal, int hiveIdRemote) {
        Hive hiveToUpdate = getHive(hiveIdLocal);
        hiveToUpdate.remoteId = hiveIdRemote;
        try {
            hiveDAO.saveHive(hiveToUpdate);
        } catch (HiveDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The id must be in the cache, since the found hive's visits are read next.
     */
    public synchronized void saveHive(int id) {
        Hive hiveToSave = getHive(id);
        saveHive(hiveToSave);
    }

    public synchronized void updateHiveId(int oldId, int newId) {
        Hive h = getHive(oldId);
        try {
            // The hive is saved under the new id before the stored record under the old id is
            // removed, so a failed save keeps the old record and id. The cache is then reloaded
            // from storage.
            h.id = newId;
            hiveDAO.saveHive(h);
            // Set back so that removeHive is given the old id.
            h.id = oldId;
            hiveDAO.removeHive(h, false);
            h.id = newId;
            reloadHives();
        } catch (HiveDAOException e) {
            // Any failure leaves the cached hive with its old id.
            h.id = oldId;
            e.printStackTrace();
        }
    }

    /**
     * Adds only readings not already in the set, as judged by equals, then queues the hive;
     * repeated syncs of the same data add nothing.
     */
    public synchronized void updateDataSet(int hiveId, List<SensorData> sensorsData, long lastSync) {
        Hive hive = getHive(hiveId);
        for (SensorData sensorData : sensorsData) {
            if (!hive.sensorDataSet.contains(sensorData))
                hive.sensorDataSet.add(sensorData);
        }
        hive.lastSync = lastSync;
        saveHive(hive);
    }

    public void removeHive(int hiveId) {
        Hive hiveToRemove = getHive(hiveId);
        hivesCache.remove(hiveToRemove);
        // A save still queued would write the removed hive back.
        dirtyHives.remove(hiveId);
        // Unlike saves, the removal from storage runs at once on the caller's thread.
        hiveDAO.removeHive(hiveToRemove, false);

        // and remove it from all the hives groups it is optionally a part of
        for (HivesGroup g : hivesGroups) {
            if (g.getType() == HivesGroup.HIVE_GROUP_TYPE.SIMPLE_GROUP)
                removeHiveFromGroup(hiveId, (SimpleHivesGroup) g);
        }
    }

    /**
     * Always a one-element list holding the fixed apiary constant.
     */
    public List<Apiary> getLocations() {
        List<Apiary> locations = new LinkedList<>();
        locations.add(STUPINA_PROPRIE);
        return locations;
    }

    public boolean canMoreHivesBeAdded() {
        // At exactly 1000 cached hives this is still true, so the cache can reach 1001.
        return hivesCache.size() <= 1000;
    }

    /**
     * True when no cached hive already uses the number.
     */
    public boolean isHiveNumberValid(int number) {
        boolean able = true;
        for (Hive hive : hivesCache) {
            if (hive.id == number) {
                able = false;
                break;
            }
        }
        return able;
    }

    /**
     * Returns the smallest positive number no cached hive uses, never 6: with hives 1 to 5 the
     * count reaches 6, steps to 7 and returns 7.
     */
    public int getNextAvailableNumber() {
        int availableNumber = 0;
        boolean notUsed = false;
        while (!notUsed) {
            availableNumber++;
            if (availableNumber == 6)
                availableNumber++;
            notUsed = true;
            for (Hive hive : hivesCache) {
                if (hive.id == availableNumber)
                    notUsed = false;
            }
        }
        return availableNumber;
    }

    /**
     * Owner details live only in memory in this object; an unset name reads as the marker text
     * below.
     */
    public String getOwnerName() {
        if (ownerName == null)
            return "NOT_REGISTERED";
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public Uri getOwnerPictureUrl() {
        return ownerPictureUrl;
    }

    public void setOwnerPictureUrl(Uri picturUrl) {
        this.ownerPictureUrl = picturUrl;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    /**
     * Type of the last hive in cache order, which is the most recently added one after addHive;
     * with no hives, DADANT_10.
     */
    public HiveType getLastHiveType() {
        HiveType lastType = HiveType.DADANT_10;
        if (!hivesCache.isEmpty()) {
            Hive lastHive = hivesCache.get(hivesCache.size() - 1);
            lastType = lastHive.type;
        }
        return lastType;
    }


    //  HIVES GROUP METHODS

    public List<SimpleHivesGroup> getHivesGroups() {
        // Reloads on every call and replaces the working list, so groups returned by earlier calls
        // are no longer the instances edited below.
        hivesGroups = hivesGroupsRepository.loadHivesGroups();
        return hivesGroups;
    }

    /**
     * On a failed write the group stays in the in-memory list but not in storage.
     */
    public void addHiveGroup(SimpleHivesGroup group) {
        hivesGroups.add(group);
        try {
            hivesGroupsRepository.saveHivesGroups(hivesGroups);
        } catch (HiveDAOException e) {
            e.printStackTrace();
            Log.e("hive-groups", "Unable to add hive group");
        }
    }

    /**
     * An unknown id changes nothing and writes nothing.
     */
    public void editHiveGroup(String groupId, String newName) {
        SimpleHivesGroup groupToEdit = null;
        for (SimpleHivesGroup group : hivesGroups) {
            if (group.getId().equals(groupId)) {
                groupToEdit = group;
                break;
            }
        }
        if (groupToEdit != null) {
            groupToEdit.setName(newName);
            try {
                hivesGroupsRepository.saveHivesGroups(hivesGroups);
            } catch (HiveDAOException e) {
                Log.e("hive-groups", "Unable to save hive group");
            }
        }
    }

    /**
     * The group with groupId is skipped, so a group may keep its own name; an id no group has
     * makes every existing name invalid.
     */
    public boolean isHiveGroupNameValid(String groupName, String groupId) {
        boolean valid = true;
        for (SimpleHivesGroup group : hivesGroups) {
            if (group.getName().equals(groupName) && !group.getId().equals(groupId)) {
                valid = false;
            }
        }
        return valid;
    }


    /**
     * Only SIMPLE_GROUP groups are supported.
     */
    public List<Hive> getHivesFromHivesGroup(HivesGroup group) {
        if (!(group.getType() == HivesGroup.HIVE_GROUP_TYPE.SIMPLE_GROUP))
            throw new IllegalArgumentException("Only able to handle SIMPLE_GROUP-s");
        List<Hive> hivesInGroup = new LinkedList<>();
        // The scan walks the cache, so ids with no cached hive are ignored and an id listed twice
        // still gives one hive; ascending id order.
        List<Integer> hivesGroupIds = ((SimpleHivesGroup) group).getHivesIdList();
        for (Hive hive : hivesCache) {
            if (hivesGroupIds.contains(hive.id))
                hivesInGroup.add(hive);
        }
        Collections.sort(hivesInGroup, new Comparator<Hive>() {
            @Override
            public int compare(Hive hive, Hive hive2) {
                return hive.id - hive2.id;
            }
        });
        return hivesInGroup;
    }

    public void addHiveToGroup(Integer hiveId, SimpleHivesGroup group) {
        // Precondition: the group's id is in the loaded list. The same id can be added twice.
        getHivesGroup(group).hivesIds.add(hiveId);
        try {
            hivesGroupsRepository.saveHivesGroups(hivesGroups);
        } catch (HiveDAOException e) {
            Log.e("hive-groups", "Unable to add hive to group");
        }
    }

    public void removeHiveFromGroup(int hiveId, SimpleHivesGroup simpleGroup) {
        List<Integer> hives = getHivesGroup(simpleGroup).hivesIds;
        // indexOf boxes the int and finds the first equal Integer, while remove with an int uses
        // the index form: one occurrence goes, and a duplicate added earlier remains.
        if (hives.indexOf(hiveId) > -1) {
            hives.remove(hives.indexOf(hiveId));
            try {
                hivesGroupsRepository.saveHivesGroups(hivesGroups);
            } catch (HiveDAOException e) {
                Log.e("hive-groups", "Unable to remove hive from group");
            }
        }
    }

    public void removeHiveGroup(SimpleHivesGroup group) {
        // With no loaded group of that id nothing is removed, but the list is still written.
        hivesGroups.remove(getHivesGroup(group));
        try {
            hivesGroupsRepository.saveHivesGroups(hivesGroups);
        } catch (HiveDAOException e) {
            Log.e("hive-groups", "Unable to remove hive group");
        }
    }

    /**
     * The loaded group with the given group's id: dialogs may hold a parceled copy.
     */
    private SimpleHivesGroup getHivesGroup(HivesGroup group) {
        for (SimpleHivesGroup g : hivesGroups)
            if (g.getId().equals(group.getId())) return g;
        return null;
    }

    /**
     * Returns the cache itself, not a copy, so changes by the caller change what every query sees.
     */
    public List<Hive> getAllHives() {
        return hivesCache;
    }

    /**
     * Takes the given list as the cache and queues each hive; stored hives absent from the list
     * are not removed here.
     */
    public void restoreHives(List<Hive> hives) {
        this.hivesCache = hives;
        for (Hive h : this.hivesCache)
            saveHive(h);
    }

    /**
     * Same reload as getHivesGroups, without returning the list.
     */
    public void restoreHiveGroups() {
        this.hivesGroups = hivesGroupsRepository.loadHivesGroups();
    }
}
