/*
 * Builds sample Hive objects filled with visits, bodies and frames. createManyHives calls
 * createHiveWithManyVisits, which draws counts, weights and enum constants from an unseeded
 * Random. It then either registers each hive with the HivesManager singleton or collects it into
 * the returned list. createHiveWithNiceEvolution instead assembles one fixed sequence of ten
 * visits by hand through the getFrame and getFrameLata helpers. Both builders end by clearing
 * nextVisit on the hive's last visit before returning it.
 */
package com.norvevia.beenary;

import android.util.Log;

import com.norvevia.beenary.hivedetails.tabs.nvisits.HiveVisitOperationType;
import com.norvevia.beenary.model.Frame;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveBody;
import com.norvevia.beenary.model.HiveBodyType;
import com.norvevia.beenary.model.HiveType;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.model.operations.HiveVisitOperation;
import com.norvevia.beenary.persistence.HivesManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Holds only static methods and keeps no state between calls; the only shared state it touches is
 * the HivesManager singleton, and only when createManyHives is asked to register hives.
 */
public class TestHivesUtil {

    /**
     * noOfHives is an exclusive end index, not a count: startIndex 5 and noOfHives 8 build hives
     * 5, 6 and 7. When startIndex is not below noOfHives nothing is built and an empty list comes
     * back. With addToHivesList true every hive goes to HivesManager and the returned list stays
     * empty. With false nothing is registered and the caller owns the returned list.
     */
    public static List<Hive> createManyHives(int startIndex, int noOfHives, boolean addToHivesList) {
        List<Hive> hives = new LinkedList<>();
        for (int i = startIndex; i < noOfHives; i++) {
            // Writes one error-level log line per hive before building it, so large ranges produce
            // as many log lines as hives.
            Log.e("caca", "generating:" + i);
            Hive hive = createHiveWithManyVisits(i);
            if (addToHivesList) {
                // Registering goes through the singleton, so the hive is visible to any other code
                // that reads HivesManager, and it is not also added to the returned list.
                HivesManager.getInstance().addHive(hive);
            } else {
                hives.add(hive);
            }
        }
        return hives;
    }

    /**
     * Returns a WARRE hive whose id is index, with exactly 25 randomly filled visits, each holding
     * at least one body, at least one operation and possibly no general statuses.
     */
    public static Hive createHiveWithManyVisits(int index) {
        Hive hive = new Hive(index, HiveType.WARRE, "Jane DOE", null, false);
        hive.location = HivesManager.STUPINA_PROPRIE;
        // A fresh unseeded Random per call means two calls with the same index produce different
        // contents, and no run can be reproduced.
        Random rand = new Random();
        int visitIndex = 0;
        for (; visitIndex < 25; visitIndex++) {
            // visitIndex * 10 gives getDateInPast arguments 0, 10, 20 up to 240, so visits are
            // appended with a growing argument, the reverse of the order used in
            // createHiveWithNiceEvolution.
            HiveVisit visit = new HiveVisit(HiveUtils.getDateInPast(visitIndex * 10).getTime());
            // nextInt(99) yields 0 to 98, so the +1 puts manualWeight in 1 to 99; the same pattern
            // puts strength in 1 to 9.
            visit.manualWeight = (rand.nextInt(99) + 1);
            visit.strength = (rand.nextInt(9) + 1);

            // The bound rand.nextInt(4) + 1 is redrawn at every check, so the body count is not
            // uniform over 1 to 4. The first check always passes because the bound is at least 1,
            // and each later body needs a fresh draw above k; for example draws of 4 then 1 stop
            // after one body.
            for (int k = 0; k < (rand.nextInt(4) + 1); k++) {
                HiveBody body = new HiveBody(HiveBodyType.TYPE_3_BY_4);
                // The frame count comes from the hive type's body width, not from the TYPE_3_BY_4
                // body type, using integer division: a width of 370 would give 10 frames, and so
                // would 380.
                int noOfFrames = hive.type.getBodyWidth() / 37;
                for (int i = 0; i < noOfFrames; i++) {
                    // Numbering by the current frames size makes frame numbers run 0, 1, 2 within
                    // each body in insertion order; 370 is the same value getFrame passes.
                    Frame frame = new Frame(body.frames.size(), 370);
                    // Same redrawn-bound pattern as the body loop, so each frame gets at least one
                    // type. Types are drawn with replacement, so the same constant may be added to
                    // one frame more than once.
                    for (int j = 0; j < (rand.nextInt(3) + 1); j++) {
                        // Only the first five Frame.TYPE constants can be picked, and the enum
                        // must have at least five or the array index throws.
                        frame.types.add(Frame.TYPE.values()[rand.nextInt(5)]);
                    }
                    body.frames.add(frame);
                }

                visit.bodies.add(body);
            }

            // Unlike the other loops this bound has no +1, so a first draw of 0 leaves the visit
            // with no general statuses.
            for (int i = 0; i < rand.nextInt(3); i++) {
                // Indexes into the first ten constants, so GENERAL_STATUS_TYPE needs at least ten
                // of them or this throws.
                visit.generalStatuses.add(HiveVisit.GENERAL_STATUS_TYPE
                        .values()[rand.nextInt(10)]);
            }

            // At least one operation is always added. The random index requires
            // HiveVisitOperationType to have at least twenty constants, and the operation is built
            // from the chosen type's getName result, not from the constant itself.
            for (int i = 0; i < rand.nextInt(3) + 1; i++) {
                visit.operations.add(new HiveVisitOperation(HiveVisitOperationType.values()[rand.nextInt(20)]
                        .getName(), true));
            }
            hive.visits.add(visit);
        }
        // Runs after all 25 visits are appended, so there is always a visit here; it leaves the
        // visit getLastVisit returns with no nextVisit.
        hive.getLastVisit().nextVisit = null;
        return hive;
    }

    /**
     * Builds a fixed DADANT_12 hive with ten hand-written visits whose getDateInPast arguments
     * fall from 22 to 5, largest argument first. The layout grows over the visits: one TYPE_1_BY_1
     * body of 8, then 9, then 12 frames, a second TYPE_1_BY_2 body from the visit at 13, and a
     * third from the visit at 8. Unlike createHiveWithManyVisits it sets no weights, strengths,
     * statuses or operations, so every call yields the same frames and types.
     */
    public static Hive createHiveWithNiceEvolution(int index) {
        // The constructor receives a fixed string and true where the random builder passes null
        // and false; the string is passed as it stands.
        Hive hive = new Hive(index, HiveType.DADANT_12, "Jane DOE", "0f1bc4f6e2a575005d10e41918d4ccb3", true);
        hive.location = HivesManager.STUPINA_PROPRIE;

        {
            // Each visit lives in its own block so the names x, x1, x2 and x3 can be reused; a
            // visit is appended to the hive only after all of its bodies are filled.
            HiveVisit x = new HiveVisit(HiveUtils.getDateInPast(22).getTime());
            HiveBody x1 = new HiveBody(HiveBodyType.TYPE_1_BY_1);

            x1.frames.add(getFrame(0, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(1, Frame.TYPE.JUMATATE_MIERE));
            // A frame may carry several types at once; getFrame adds them in the order given.
            x1.frames.add(getFrame(2, Frame.TYPE.PUIET_NECAPACIT, Frame.TYPE.PUIET_CAPACIT));
            x1.frames.add(getFrame(3, Frame.TYPE.PUIET_NECAPACIT, Frame.TYPE.PUIET_CAPACIT));
            x1.frames.add(getFrame(4, Frame.TYPE.PUIET_CAPACIT));
            x1.frames.add(getFrame(5, Frame.TYPE.PUIET_NECAPACIT));
            x1.frames.add(getFrame(6, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(7, Frame.TYPE.JUMATATE_MIERE));

            x.bodies.add(x1);
            hive.visits.add(x);
        }

        {
            HiveVisit x = new HiveVisit(HiveUtils.getDateInPast(19).getTime());
            HiveBody x1 = new HiveBody(HiveBodyType.TYPE_1_BY_1);

            // Frame numbers restart at 0 in every body of every visit, because each block builds
            // fresh HiveBody and Frame objects rather than reusing the previous visit's.
            x1.frames.add(getFrame(0, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(1, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(2, Frame.TYPE.PUIET_CAPACIT));
            x1.frames.add(getFrame(3, Frame.TYPE.PUIET_NECAPACIT));
            x1.frames.add(getFrame(4, Frame.TYPE.GOALA));
            x1.frames.add(getFrame(5, Frame.TYPE.PUIET_NECAPACIT, Frame.TYPE.PUIET_CAPACIT));
            x1.frames.add(getFrame(6, Frame.TYPE.PUIET_CAPACIT));
            x1.frames.add(getFrame(7, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(8, Frame.TYPE.JUMATATE_MIERE));

            x.bodies.add(x1);
            hive.visits.add(x);
        }



        {//17
            HiveVisit x = new HiveVisit(HiveUtils.getDateInPast(17).getTime());
            HiveBody x1 = new HiveBody(HiveBodyType.TYPE_1_BY_1);

            x1.frames.add(getFrame(0, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(1, Frame.TYPE.JUMATATE_MIERE));
            // OUA frames first appear in the visit at 17 and stay in every later first body.
            x1.frames.add(getFrame(2, Frame.TYPE.OUA));
            x1.frames.add(getFrame(3, Frame.TYPE.PUIET_CAPACIT, Frame.TYPE.OUA));
            x1.frames.add(getFrame(4, Frame.TYPE.OUA));
            x1.frames.add(getFrame(5, Frame.TYPE.PUIET_NECAPACIT));
            x1.frames.add(getFrame(6, Frame.TYPE.PUIET_NECAPACIT));
            x1.frames.add(getFrame(7, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(8, Frame.TYPE.JUMATATE_MIERE));

            x.bodies.add(x1);
            hive.visits.add(x);
        }

        {//15
            HiveVisit x = new HiveVisit(HiveUtils.getDateInPast(15).getTime());
            HiveBody x1 = new HiveBody(HiveBodyType.TYPE_1_BY_1);

            // From the visit at 15 on, the first body holds 12 frames numbered 0 to 11, up from 9.
            x1.frames.add(getFrame(0, Frame.TYPE.PASTURA));
            x1.frames.add(getFrame(1, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(2, Frame.TYPE.OUA));
            x1.frames.add(getFrame(3, Frame.TYPE.PUIET_CAPACIT, Frame.TYPE.OUA));
            x1.frames.add(getFrame(4, Frame.TYPE.FOITA));
            x1.frames.add(getFrame(5, Frame.TYPE.PUIET_NECAPACIT));
            x1.frames.add(getFrame(6, Frame.TYPE.PUIET_NECAPACIT));
            x1.frames.add(getFrame(7, Frame.TYPE.OUA));
            x1.frames.add(getFrame(8, Frame.TYPE.OUA));
            x1.frames.add(getFrame(9, Frame.TYPE.FOITA));
            x1.frames.add(getFrame(10, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(11, Frame.TYPE.GOALA));


            x.bodies.add(x1);
            hive.visits.add(x);
        }

        {//13
            HiveVisit x = new HiveVisit(HiveUtils.getDateInPast(13).getTime());
            HiveBody x1 = new HiveBody(HiveBodyType.TYPE_1_BY_1);

            x1.frames.add(getFrame(0, Frame.TYPE.PASTURA));
            x1.frames.add(getFrame(1, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(2, Frame.TYPE.OUA));
            x1.frames.add(getFrame(3, Frame.TYPE.PUIET_NECAPACIT, Frame.TYPE.OUA));
            x1.frames.add(getFrame(4, Frame.TYPE.FOITA));
            x1.frames.add(getFrame(5, Frame.TYPE.PUIET_NECAPACIT));
            x1.frames.add(getFrame(6, Frame.TYPE.PUIET_CAPACIT));
            x1.frames.add(getFrame(7, Frame.TYPE.OUA));
            x1.frames.add(getFrame(8, Frame.TYPE.OUA));
            x1.frames.add(getFrame(9, Frame.TYPE.FOITA));
            x1.frames.add(getFrame(10, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(11, Frame.TYPE.GOALA));


            x.bodies.add(x1);

            // First visit with a second body: a TYPE_1_BY_2 body whose ten frames come from
            // getFrameLata, so they carry 450 instead of 370.
            HiveBody x2 = new HiveBody(HiveBodyType.TYPE_1_BY_2);
            x2.frames.add(getFrameLata(0, Frame.TYPE.GOALA));
            x2.frames.add(getFrameLata(1, Frame.TYPE.FOITA));
            x2.frames.add(getFrameLata(2, Frame.TYPE.GOALA));
            x2.frames.add(getFrameLata(3, Frame.TYPE.FOITA));
            x2.frames.add(getFrameLata(4, Frame.TYPE.GOALA));
            x2.frames.add(getFrameLata(5, Frame.TYPE.FOITA));
            x2.frames.add(getFrameLata(6, Frame.TYPE.GOALA));
            x2.frames.add(getFrameLata(7, Frame.TYPE.FOITA));
            x2.frames.add(getFrameLata(8, Frame.TYPE.GOALA));
            x2.frames.add(getFrameLata(9, Frame.TYPE.FOITA));

            x.bodies.add(x2);
            hive.visits.add(x);
        }


        {//11
            HiveVisit x = new HiveVisit(HiveUtils.getDateInPast(11).getTime());
            HiveBody x1 = new HiveBody(HiveBodyType.TYPE_1_BY_1);

            x1.frames.add(getFrame(0, Frame.TYPE.PASTURA));
            x1.frames.add(getFrame(1, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(2, Frame.TYPE.OUA));
            x1.frames.add(getFrame(3, Frame.TYPE.PUIET_CAPACIT, Frame.TYPE.OUA));
            x1.frames.add(getFrame(4, Frame.TYPE.OUA));
            x1.frames.add(getFrame(5, Frame.TYPE.PUIET_NECAPACIT, Frame.TYPE.OUA));
            x1.frames.add(getFrame(6, Frame.TYPE.PUIET_CAPACIT, Frame.TYPE.OUA));
            x1.frames.add(getFrame(7, Frame.TYPE.PUIET_NECAPACIT));
            x1.frames.add(getFrame(8, Frame.TYPE.OUA));
            x1.frames.add(getFrame(9, Frame.TYPE.FOITA));
            x1.frames.add(getFrame(10, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(11, Frame.TYPE.GOALA));


            x.bodies.add(x1);

            HiveBody x2 = new HiveBody(HiveBodyType.TYPE_1_BY_2);
            // By the visit at 11 the second body's GOALA and FOITA pattern has given way mostly to
            // MIERE and JUMATATE_MIERE frames.
            x2.frames.add(getFrameLata(0, Frame.TYPE.JUMATATE_MIERE));
            x2.frames.add(getFrameLata(1, Frame.TYPE.JUMATATE_MIERE));
            x2.frames.add(getFrameLata(2, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(3, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(4, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(5, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(6, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(7, Frame.TYPE.JUMATATE_MIERE));
            x2.frames.add(getFrameLata(8, Frame.TYPE.JUMATATE_MIERE));
            x2.frames.add(getFrameLata(9, Frame.TYPE.GOALA));


            x.bodies.add(x2);
            hive.visits.add(x);
        }


        {//10
            HiveVisit x = new HiveVisit(HiveUtils.getDateInPast(10).getTime());
            HiveBody x1 = new HiveBody(HiveBodyType.TYPE_1_BY_1);

            x1.frames.add(getFrame(0, Frame.TYPE.PASTURA));
            x1.frames.add(getFrame(1, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(2, Frame.TYPE.OUA));
            // From the visit at 10 on, some frames carry three types, including BOTCA.
            x1.frames.add(getFrame(3, Frame.TYPE.PUIET_NECAPACIT, Frame.TYPE.OUA, Frame.TYPE.BOTCA));
            x1.frames.add(getFrame(4, Frame.TYPE.OUA));
            x1.frames.add(getFrame(5, Frame.TYPE.PUIET_CAPACIT, Frame.TYPE.OUA, Frame.TYPE.BOTCA));
            x1.frames.add(getFrame(6, Frame.TYPE.PUIET_NECAPACIT, Frame.TYPE.OUA));
            x1.frames.add(getFrame(7, Frame.TYPE.OUA));
            x1.frames.add(getFrame(8, Frame.TYPE.OUA));
            x1.frames.add(getFrame(9, Frame.TYPE.FOITA));
            x1.frames.add(getFrame(10, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(11, Frame.TYPE.GOALA));


            x.bodies.add(x1);

            HiveBody x2 = new HiveBody(HiveBodyType.TYPE_1_BY_2);
            x2.frames.add(getFrameLata(0, Frame.TYPE.JUMATATE_MIERE));
            x2.frames.add(getFrameLata(1, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(2, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(3, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(4, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(5, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(6, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(7, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(8, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(9, Frame.TYPE.JUMATATE_MIERE));


            x.bodies.add(x2);
            hive.visits.add(x);
        }

        {//8
            HiveVisit x = new HiveVisit(HiveUtils.getDateInPast(8).getTime());
            HiveBody x1 = new HiveBody(HiveBodyType.TYPE_1_BY_1);

            x1.frames.add(getFrame(0, Frame.TYPE.PASTURA));
            x1.frames.add(getFrame(1, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(2, Frame.TYPE.OUA));
            x1.frames.add(getFrame(3, Frame.TYPE.PUIET_CAPACIT, Frame.TYPE.OUA, Frame.TYPE.BOTCA));
            x1.frames.add(getFrame(4, Frame.TYPE.PUIET_NECAPACIT));
            x1.frames.add(getFrame(5, Frame.TYPE.PUIET_CAPACIT, Frame.TYPE.OUA, Frame.TYPE.BOTCA));
            x1.frames.add(getFrame(6, Frame.TYPE.PUIET_NECAPACIT, Frame.TYPE.OUA));
            x1.frames.add(getFrame(7, Frame.TYPE.OUA));
            x1.frames.add(getFrame(8, Frame.TYPE.OUA));
            x1.frames.add(getFrame(9, Frame.TYPE.FOITA));
            x1.frames.add(getFrame(10, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(11, Frame.TYPE.GOALA));


            x.bodies.add(x1);

            HiveBody x2 = new HiveBody(HiveBodyType.TYPE_1_BY_2);
            x2.frames.add(getFrameLata(0, Frame.TYPE.JUMATATE_MIERE));
            x2.frames.add(getFrameLata(1, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(2, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(3, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(4, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(5, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(6, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(7, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(8, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(9, Frame.TYPE.JUMATATE_MIERE));
            x.bodies.add(x2);

            // The third body appears here and stays for the remaining visits at 7 and 5, each
            // again numbered 0 to 9.
            HiveBody x3 = new HiveBody(HiveBodyType.TYPE_1_BY_2);
            x3.frames.add(getFrameLata(0, Frame.TYPE.GOALA));
            x3.frames.add(getFrameLata(1, Frame.TYPE.FOITA));
            x3.frames.add(getFrameLata(2, Frame.TYPE.GOALA));
            x3.frames.add(getFrameLata(3, Frame.TYPE.FOITA));
            x3.frames.add(getFrameLata(4, Frame.TYPE.GOALA));
            x3.frames.add(getFrameLata(5, Frame.TYPE.FOITA));
            x3.frames.add(getFrameLata(6, Frame.TYPE.GOALA));
            x3.frames.add(getFrameLata(7, Frame.TYPE.FOITA));
            x3.frames.add(getFrameLata(8, Frame.TYPE.GOALA));
            x3.frames.add(getFrameLata(9, Frame.TYPE.FOITA));

            x.bodies.add(x3);
            hive.visits.add(x);
        }


        {//7
            // From the visit at 7 on, the second body holds only MIERE frames.
            HiveVisit x = new HiveVisit(HiveUtils.getDateInPast(7).getTime());


            HiveBody x1 = new HiveBody(HiveBodyType.TYPE_1_BY_1);

            x1.frames.add(getFrame(0, Frame.TYPE.PASTURA));
            x1.frames.add(getFrame(1, Frame.TYPE.PASTURA, Frame.TYPE.OUA));
            x1.frames.add(getFrame(2, Frame.TYPE.PUIET_CAPACIT));
            x1.frames.add(getFrame(3, Frame.TYPE.PUIET_NECAPACIT, Frame.TYPE.OUA, Frame.TYPE.BOTCA));
            x1.frames.add(getFrame(4, Frame.TYPE.PUIET_NECAPACIT));
            x1.frames.add(getFrame(5, Frame.TYPE.PUIET_CAPACIT, Frame.TYPE.OUA, Frame.TYPE.BOTCA));
            x1.frames.add(getFrame(6, Frame.TYPE.PUIET_NECAPACIT, Frame.TYPE.OUA));
            x1.frames.add(getFrame(7, Frame.TYPE.PUIET_CAPACIT));
            x1.frames.add(getFrame(8, Frame.TYPE.OUA, Frame.TYPE.PUIET_CAPACIT));
            x1.frames.add(getFrame(9, Frame.TYPE.OUA, Frame.TYPE.PUIET_CAPACIT));
            x1.frames.add(getFrame(10, Frame.TYPE.OUA, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(11, Frame.TYPE.MIERE));

            x.bodies.add(x1);

            HiveBody x2 = new HiveBody(HiveBodyType.TYPE_1_BY_2);
            x2.frames.add(getFrameLata(0, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(1, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(2, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(3, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(4, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(5, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(6, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(7, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(8, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(9, Frame.TYPE.MIERE));


            x.bodies.add(x2);

            HiveBody x3 = new HiveBody(HiveBodyType.TYPE_1_BY_2);
            x3.frames.add(getFrameLata(0, Frame.TYPE.GOALA));
            x3.frames.add(getFrameLata(1, Frame.TYPE.JUMATATE_MIERE));
            x3.frames.add(getFrameLata(2, Frame.TYPE.MIERE));
            x3.frames.add(getFrameLata(3, Frame.TYPE.MIERE));
            x3.frames.add(getFrameLata(4, Frame.TYPE.MIERE));
            x3.frames.add(getFrameLata(5, Frame.TYPE.MIERE));
            x3.frames.add(getFrameLata(6, Frame.TYPE.MIERE));
            x3.frames.add(getFrameLata(7, Frame.TYPE.JUMATATE_MIERE));
            x3.frames.add(getFrameLata(8, Frame.TYPE.JUMATATE_MIERE));
            x3.frames.add(getFrameLata(9, Frame.TYPE.GOALA));

            x.bodies.add(x3);
            hive.visits.add(x);
        }

        {//5
            HiveVisit x = new HiveVisit(HiveUtils.getDateInPast(5).getTime());


            HiveBody x1 = new HiveBody(HiveBodyType.TYPE_1_BY_1);

            x1.frames.add(getFrame(0, Frame.TYPE.PASTURA));
            x1.frames.add(getFrame(1, Frame.TYPE.PASTURA, Frame.TYPE.OUA));
            x1.frames.add(getFrame(2, Frame.TYPE.PUIET_CAPACIT));
            // In the last visit no frame carries BOTCA; frames 3 and 5 carry PUIET_CAPACIT, OUA
            // and PUIET_NECAPACIT together.
            x1.frames.add(getFrame(3, Frame.TYPE.PUIET_CAPACIT, Frame.TYPE.OUA, Frame.TYPE.PUIET_NECAPACIT));
            x1.frames.add(getFrame(4, Frame.TYPE.PUIET_NECAPACIT));
            x1.frames.add(getFrame(5, Frame.TYPE.PUIET_CAPACIT, Frame.TYPE.OUA, Frame.TYPE.PUIET_NECAPACIT));
            x1.frames.add(getFrame(6, Frame.TYPE.PUIET_CAPACIT, Frame.TYPE.OUA));
            x1.frames.add(getFrame(7, Frame.TYPE.PUIET_CAPACIT));
            x1.frames.add(getFrame(8, Frame.TYPE.OUA, Frame.TYPE.PUIET_CAPACIT));
            x1.frames.add(getFrame(9, Frame.TYPE.OUA, Frame.TYPE.PUIET_CAPACIT));
            x1.frames.add(getFrame(10, Frame.TYPE.OUA, Frame.TYPE.JUMATATE_MIERE));
            x1.frames.add(getFrame(11, Frame.TYPE.MIERE));

            x.bodies.add(x1);

            HiveBody x2 = new HiveBody(HiveBodyType.TYPE_1_BY_2);
            x2.frames.add(getFrameLata(0, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(1, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(2, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(3, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(4, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(5, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(6, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(7, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(8, Frame.TYPE.MIERE));
            x2.frames.add(getFrameLata(9, Frame.TYPE.MIERE));


            x.bodies.add(x2);

            // In the last visit every frame of both TYPE_1_BY_2 bodies is MIERE.
            HiveBody x3 = new HiveBody(HiveBodyType.TYPE_1_BY_2);
            x3.frames.add(getFrameLata(0, Frame.TYPE.MIERE));
            x3.frames.add(getFrameLata(1, Frame.TYPE.MIERE));
            x3.frames.add(getFrameLata(2, Frame.TYPE.MIERE));
            x3.frames.add(getFrameLata(3, Frame.TYPE.MIERE));
            x3.frames.add(getFrameLata(4, Frame.TYPE.MIERE));
            x3.frames.add(getFrameLata(5, Frame.TYPE.MIERE));
            x3.frames.add(getFrameLata(6, Frame.TYPE.MIERE));
            x3.frames.add(getFrameLata(7, Frame.TYPE.MIERE));
            x3.frames.add(getFrameLata(8, Frame.TYPE.MIERE));
            x3.frames.add(getFrameLata(9, Frame.TYPE.MIERE));


            x.bodies.add(x3);
            hive.visits.add(x);
        }


        // Same final step as the random builder; ten visits were appended, so getLastVisit has a
        // visit whose nextVisit is cleared.
        hive.getLastVisit().nextVisit = null;
        return hive;
    }

    /**
     * Creates a frame numbered num with 370 as its second constructor argument and all the given
     * types. Called with no types it adds nothing, leaving the frame's types as the constructor
     * set them. Arrays.asList only wraps the varargs array, and addAll adds its elements to the
     * frame's own types collection.
     */
    private static Frame getFrame(int num, Frame.TYPE... types) {
        Frame f = new Frame(num, 370);
        f.types.addAll(Arrays.asList(types));
        return f;
    }

    /**
     * Identical to getFrame except for 450 as the second constructor argument; in this class it is
     * used only for frames of TYPE_1_BY_2 bodies.
     */
    private static Frame getFrameLata(int num, Frame.TYPE... types) {
        Frame f = new Frame(num, 450);
        f.types.addAll(Arrays.asList(types));
        return f;
    }
}
