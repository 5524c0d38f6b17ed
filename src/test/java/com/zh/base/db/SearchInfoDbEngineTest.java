/*
 * Checks SearchInfoDbEngine's saved-place rules through the engine singleton on the test
 * application's database. The steps build on each other, so every assertion depends on the rows
 * added, updated or deleted before it.
 */
package com.zh.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.pribero.home.AppTest;
import com.zh.base.db.engine.SearchInfoDbEngine;
import com.zh.base.db.table.SearchInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SearchInfoDbEngineTest extends AppTest {

    /**
     * Name and vicinity come from the uuid and the coordinates from the time, so a row is
     * recognisable when read back; e.g. time 9 gives lat 31.5 and lng 105.0.
     */
    private static SearchInfo place(String uuid, String type, long time) {
        SearchInfo info = new SearchInfo();
        info.setUuid(uuid);
        info.setName(uuid + " name");
        info.setVicinity(uuid + " vicinity");
        info.setLat(22.5 + time);
        info.setLng(114.0 - time);
        info.setType(type);
        info.setTimeStamp(time);
        return info;
    }

    private static List<String> uuids(List<SearchInfo> list) {
        return list.stream().map(SearchInfo::getUuid).collect(Collectors.toList());
    }

    @Test // saved places: history newest first without the location row, last, by type / location, update or insert by uuid, batch delete, Parcel
    public void savedPlacesRules() {
        SearchInfoDbEngine db = SearchInfoDbEngine.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(db.querySearchHistory().isEmpty());
        assertNull(db.queryLastInfo());
        assertNull(db.findByLocation());
        // Insertion order differs from time order (b, time 2, goes in last), while the history
        // comes back as n, home, b, a, newest time first; a null type still counts as history, the
        // addLocation row does not.
        db.add(place("a", "0", 1));
        db.add(place("home", "1", 3));
        db.add(place("n", null, 4));
        db.addLocation(place("here", "3", 9));
        db.add(place("b", "0", 2));
        assertEquals(Arrays.asList("n", "home", "b", "a"), uuids(db.querySearchHistory()));
        // The last info is the newest history row, n at time 4, not the location row at time 9.
        assertEquals("n", db.queryLastInfo().getUuid());
        assertEquals("home", db.findByType("1").getUuid());
        // Of the two type "0" rows, b, both the later and the last added, is returned.
        assertEquals("b", db.findByType("0").getUuid());
        assertNull(db.findByType("2"));
        SearchInfo here = db.findByLocation();
        assertEquals("here name", here.getName());
        assertEquals(31.5, here.getLat(), 1e-9);
        assertEquals(105.0, here.getLng(), 1e-9);
        // Updating an existing uuid replaces its fields (a becomes type "2", time 5, new name);
        // updating the unknown uuid c inserts a row.
        SearchInfo a = place("a", "2", 5);
        a.setName("A again");
        db.updateSearchInfo(a);
        db.updateSearchInfo(place("c", "0", 6));
        assertEquals(Arrays.asList("c", "a", "n", "home", "b"), uuids(db.querySearchHistory()));
        assertEquals("A again", db.findByType("2").getName());
        // Freshly built objects are enough for batch delete: a copy of home removes the stored
        // home row, and the location row stays.
        db.batchDelete(Arrays.asList(a, place("home", "1", 3)));
        assertEquals(Arrays.asList("c", "n", "b"), uuids(db.querySearchHistory()));
        assertEquals("here", db.findByLocation().getUuid());
        // Parcel round trip: write, rewind to position 0, read; every field, timestamp included,
        // comes back.
        Parcel parcel = Parcel.obtain();
        here.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SearchInfo copy = SearchInfo.CREATOR.createFromParcel(parcel);
        assertEquals(Arrays.asList("here", "here name", "here vicinity", 31.5, 105.0, "3", 9L),
                Arrays.asList(copy.getUuid(), copy.getName(), copy.getVicinity(), copy.getLat(), copy.getLng(),
                        copy.getType(), copy.getTimeStamp()));
    }
}
