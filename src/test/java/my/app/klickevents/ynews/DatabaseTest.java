/*
 * Checks the query and delete rules of three database helpers, each built on the Robolectric
 * application. Each test inserts a few rows, then asserts the order and content that the query
 * methods return and which rows each delete leaves behind. The asserted getters show the argument
 * order of the inserts: user id, then type or district id, then name; and district id, state id,
 * name for the district table.
 */
package my.app.klickevents.ynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import my.app.klickevents.ynews.Database.DistrictDBHelper;
import my.app.klickevents.ynews.Database.UserDistrictDBHelper;
import my.app.klickevents.ynews.Database.UserGenreDBHelper;
import my.app.klickevents.ynews.Model.ModelUserGenre;

/** The insert, query and delete rules of the tables that the type and region screens keep. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void userGenresAreKeptPerTypeAndClearedPerUser() {
        UserGenreDBHelper genres = new UserGenreDBHelper(RuntimeEnvironment.getApplication());
        // Only the first insert's return value is checked; the later inserts are taken on trust.
        assertEquals(1, genres.insertUserGenre(7, 3, "Business"));
        genres.insertUserGenre(7, 1, "Politics");
        genres.insertUserGenre(8, 2, "Sports");

        ArrayList<ModelUserGenre> all = genres.getAllUserGenre();
        assertEquals(3, all.size());
        // The Politics row was inserted second but comes back first, so the list is ordered by
        // type id (1, 2, 3), neither by insertion nor by name, since Business would lead by name.
        assertEquals(1, all.get(0).getTypeid());
        assertEquals(7, all.get(0).getUserid());
        // The existence check takes a type id; type 2 is user 8's Sports row.
        assertTrue(genres.checkUserGenreExists(2));

        genres.deleteUserGenre(2);
        assertFalse(genres.checkUserGenreExists(2));
        // User 8's only row went with type 2 above, so clearing user 7 empties the table; a zero
        // count here also proves the per-user delete removed both of user 7's rows.
        genres.deleteAllUserGenre(7);
        assertEquals(0, genres.getAllUserGenre().size());
    }

    @Test
    public void userDistrictsAreClearedPerUserOnly() {
        UserDistrictDBHelper districts = new UserDistrictDBHelper(RuntimeEnvironment.getApplication());
        districts.insertUserDistrict(7, 102, "Thrissur");
        districts.insertUserDistrict(8, 101, "Ernakulam");
        // The lookup is by district id, and 101 belongs to user 8, so it spans users.
        assertTrue(districts.checkUserDistrictExists(101));

        // Clearing user 7 removes district 102 but leaves user 8's row, which getUserDistrict
        // finds by user id and which is the one row counted.
        districts.deleteAllUserDistrict(7);
        assertFalse(districts.checkUserDistrictExists(102));
        assertEquals(8, districts.getUserDistrict(8).getUserid());
        assertEquals(1, districts.getUserDistrictCount());
    }

    @Test
    public void districtsAreListedInIdOrderAndNamedPerState() {
        DistrictDBHelper districts = new DistrictDBHelper(RuntimeEnvironment.getApplication());
        districts.insertDistricts(111, 11, "Mysuru");
        districts.insertDistricts(102, 10, "Thrissur");
        districts.insertDistricts(101, 10, "Ernakulam");

        // Ernakulam was inserted last but is listed first, so districts come back in ascending id
        // order.
        assertEquals(101, districts.getAllDistricts().get(0).getDistrictid());
        // Only state 10's names come back, in id order (101, 102); Mysuru of state 11 is left out.
        assertEquals("[Ernakulam, Thrissur]", districts.getDistrictNames(10).toString());
        // Deleting by state 10 leaves Mysuru, the single district of state 11.
        districts.deleteAllDistricts(10);
        assertEquals(1, districts.getAllDistricts().size());
    }
}
