/*
 * Reads the province list from CityDao's singleton over the application context. It finds the
 * province named Guangdong by scanning the list, then lists cities by that province's code. The
 * assertions fix what the shipped database must contain: at least five provinces, code 440000, and
 * exactly two cities in the order asserted.
 */
package com.callavo.pigtv.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callavo.pigtv.bean.city.Area;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The identity form picks province and city from the city database shipped as raw/city. */
@RunWith(RobolectricTestRunner.class)
public class CityDaoTest {

    @Test
    public void readsProvincesAndTheirCitiesFromTheShippedDatabase() {
        CityDao dao = CityDao.getInstance(RuntimeEnvironment.getApplication());
        List<Area> provinces = dao.getProvinces();
        assertTrue(provinces.size() >= 5);
        // Stays null if no name matches, and then getCode below throws, failing the test.
        Area guangdong = null;
        // A linear scan with no break, so a repeated name would leave the last match.
        for (Area p : provinces) {
            if ("广东省".equals(p.getName())) {
                guangdong = p;
            }
        }
        assertEquals("440000", guangdong.getCode());

        List<Area> cities = dao.getCitiesByPcode(guangdong.getCode());
        assertEquals(2, cities.size());
        assertEquals("广州市", cities.get(0).getName());
        assertEquals("深圳市", cities.get(1).getName());
    }
}
