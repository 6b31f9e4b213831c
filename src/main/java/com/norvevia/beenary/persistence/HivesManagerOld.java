/*
 * Older singleton hive cache that loads all hives from HiveDAO when first created and keeps them
 * in memory for queries. Every save runs on the caller's thread: it sorts the visits, writes
 * through the DAO and then hands the hive to HivesRemoteManager. A separate in-memory list holds
 * hives imported from elsewhere. The hive limit comes from the beekeeper profile rather than a
 * fixed number.
 */
package com.norvevia.beenary.persistence;

import android.net.Uri;

import com.norvevia.beenary.BeenaryApplication;
import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.model.Apiary;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.SensorData;
import com.norvevia.beenary.profile.BeekeeperProfileManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HivesManagerOld {
    private static HivesManagerOld instance;
    private String ownerName;
    private String ownerEmail;
    private Uri ownerPictureUrl;
    private List<Hive> hivesCache = new LinkedList<>();
    public static final Apiary STUPINA_PROPRIE = new Apiary("Stupina proprie", 123, 123);
    /**
     * Filled only by importForeignHive and kept in memory only; the constructor does not load it.
     */
    private List<Hive> foreignHives = new LinkedList<>();

    /**
     * Built when the first instance is made, so the application context must already be set.
     */
    private HiveDAO hiveDAO = new HiveDAO(BeenaryApplication.getAppContext());
    private HivesRemoteManager hivesRemoteManager = new HivesRemoteManager();

    private HivesManagerOld() {
        reloadHives();
    }

    public static HivesManagerOld getInstance() {
        if (instance == null) {
            instance = new HivesManagerOld();
        }
        return instance;
    }

    public List<Hive> getForeignHives() {
        return foreignHives;
    }


    /**
     * Same rule as the newer manager: next visit less than two whole days ahead or overdue, latest
     * date first.
     */
    public List<Hive> getOverviewHives() {
        List<Hive> attentionNeeded = new LinkedList<>();
        Date now = new Date();
        for (Hive hive : hivesCache) {
            // Every cached hive must have a last visit here; it is read without a null check.
            if (hive.getLastVisit().nextVisit != null && (hive.getLastVisit().nextVisit.getTime() - now.getTime()) / 1000 / 60 / 60 / 24 < 2){
                attentionNeeded.add(hive);
            }
        }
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
            if (HiveUtils.hasSensorsAttached(hive))
                scaleHives.add(hive);
        }
        return scaleHives;
    }

    public synchronized Hive getHive(int id) {
        for (Hive hive : hivesCache) {
            if (hive.id == id) return hive;
        }
        return null;
    }

    /**
     * Smallest unused positive number, skipping 6: hives 1 to 5 give 7.
     */
    public int getNextAvailableNumber() {
        int availableNumber = 0;
        boolean notUsed = false;
        while (notUsed == false) {
            availableNumber++;
            if (availableNumber == 6) availableNumber++;
            notUsed = true;
            for (Hive hive : hivesCache) {
                if (hive.id == availableNumber) notUsed = false;
            }
        }
        return availableNumber;
    }

    public void addHive(Hive hive) {
        // Added to the cache only when the local write succeeds.
        if (saveHive(hive)) hivesCache.add(hive);
    }

    public String getOwnerName() {
        if (ownerName == null) return "NOT_REGISTERED";
        return ownerName;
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

    /**
     * Null entries from the DAO are removed so the queries never see them.
     */
    public synchronized void reloadHives() {
        hivesCache = hiveDAO.loadAllHives();
        // drop entries that could not be loaded
        Iterator<Hive> iterator = hivesCache.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == null)
                iterator.remove();
        }
    }

    /**
     * Runs on the caller's thread: sorts visits newest first, writes, then, when the write
     * succeeded, hands the hive to the remote manager. Returns whether the write succeeded.
     */
    private synchronized boolean saveHive(Hive hive) {
        Collections.sort(hive.visits, new Comparator<HiveVisit>() {
            @Override
            public int compare(HiveVisit hiveVisit, HiveVisit hiveVisit1) {
                return hiveVisit.date.compareTo(hiveVisit1.date)*-1;
            }
        });
        try {
            hiveDAO.saveHive(hive);
            hivesRemoteManager.syncRemoteHive(hive);
            return true;
        } catch (HiveDAOException e) {
            e.printStackTrace();
            return false;
        }
    }



    /**
     * Uses the DAO directly, so the visits are not sorted and the hive is not passed back to the
     * remote manager.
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
     * The success result of the private save is dropped here.
     */
    public synchronized void saveHive(int id) {
        Hive hiveToSave = getHive(id);
        saveHive(hiveToSave);
    }

    /**
     * Adds only readings not already present by equals, records the sync time, then saves
     * synchronously.
     */
    public synchronized void updateDataSet(int hiveId, List<SensorData> sensorsData, long lastSync) {
        Hive hive = getHive(hiveId);
        for (SensorData sensorData : sensorsData ) {
            if (!hive.sensorDataSet.contains(sensorData))
                hive.sensorDataSet.add(sensorData);
        }
        hive.lastSync = lastSync;
        saveHive(hive);
    }

    /**
     * Removes from storage only; the hive stays in the cache until reloadHives runs.
     */
    public void removeHive(int hiveId) {
        hiveDAO.removeHive(getHive(hiveId), false);
    }

    /**
     * The hive joins the in-memory list only when the DAO import succeeds.
     */
    public void importForeignHive(Hive hive) {
        try {
            hiveDAO.importForeignHive(hive);
            foreignHives.add(hive);
        } catch (HiveDAOException e) {
            e.printStackTrace();
        }
    }

    public List<Apiary> getLocations() {
        List<Apiary> locations = new LinkedList<>();
        locations.add(STUPINA_PROPRIE);
        return locations;
    }

    /**
     * Exact name match, ascending id order.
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

    public boolean canMoreHivesBeAdded() {
        // A strict limit: with 10 hives granted and 10 cached, this returns false.
        return hivesCache.size() < BeekeeperProfileManager.getInstance().getBeekeeperProfile().hivesGranted;
    }
}
