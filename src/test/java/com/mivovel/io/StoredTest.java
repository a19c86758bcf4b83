/*
 * Tests the three storage services against Robolectric's Android environment. The SQL test runs
 * one annotated entity through insert, read, update, save-by-id, query by column, count and
 * delete. The cache test stores text, JSON, raw bytes and short-lived entries in a named CManager
 * and reads them back as typed values, including after they expire. The XML test writes one value
 * of each primitive kind and reads them back through a second instance opened with the same name.
 */
package com.mivovel.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivovel.annotation.JSON;
import com.mivovel.annotation.sql.Column;
import com.mivovel.annotation.sql.Table;
import com.mivovel.entity.cache.CacheEntity;
import com.mivovel.io.cache.CManager;
import com.mivovel.io.stored.SQLStored;
import com.mivovel.io.stored.XmlStored;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

/** The framework's storage services: SQLStored, CManager and XmlStored. */
@RunWith(RobolectricTestRunner.class)
public class StoredTest {

    /**
     * Maps to the table stored_test_person. The field marked isId is left at 0 before insert and
     * is expected to hold the generated key afterwards. The other columns cover String, int,
     * boolean, Date, a boxed Double and a byte array.
     */
    @Table(name = "stored_test_person")
    public static class Person {
        @Column(name = "id", isId = true) public long id;
        @Column(name = "name") public String name;
        @Column(name = "age") public int age;
        @Column(name = "vip") public boolean vip;
        @Column(name = "born") public Date born;
        /**
         * Boxed, so a row saved without a score can read back as null rather than 0.0.
         */
        @Column(name = "score") public Double score;
        @Column(name = "photo") public byte[] photo;
    }

    /**
     * Target type for the JSON text cached under "json"; cache.get fills its public fields from
     * that text.
     */
    @JSON
    public static class Item {
        public String name;
        public int n;
    }

    @Test
    public void sqlStoredInsertsUpdatesQueriesAndDeletesAnAnnotatedEntity() {
        SQLStored db = SQLStored.get();
        Person p = new Person();
        // The name contains a quote, a statement separator and a comment marker. Reading it back
        // unchanged shows that such text is stored and returned as plain data.
        p.name = "张三'; drop table x; --";
        p.age = 30;
        p.vip = true;
        // 1000 ms after the epoch; compared through getTime, so only the millisecond value has to
        // survive storage.
        p.born = new Date(1000);
        p.score = 1.5;
        p.photo = new byte[]{1, 2};
        db.insert(p);
        assertTrue("the auto id is written back", p.id > 0);

        Person read = db.query(Person.class, p.id);
        assertEquals(p.name, read.name);
        assertEquals(30, read.age);
        assertTrue(read.vip);
        assertEquals(1000, read.born.getTime());
        assertEquals(1.5, read.score, 0);
        assertArrayEquals(new byte[]{1, 2}, read.photo);

        p.age = 31;
        db.update(p);
        assertEquals(31, db.query(Person.class, p.id).age);
        p.age = 32;
        db.insert(p); // save-or-update by id
        assertEquals(32, db.query(Person.class, p.id).age);

        Person other = new Person();
        other.name = "李四";
        db.insert(other);
        ArrayList<Person> byName = db.query(Person.class, "name", "李四");
        assertEquals(1, byName.size());
        assertNull("an unset column reads back as null", byName.get(0).score);
        // Two rows are expected. p was inserted, then saved again under the same id, and other was
        // added once.
        assertEquals(2, db.query(Person.class).size());

        db.delete(p);
        assertNull(db.query(Person.class, p.id));
        assertFalse(db.hasData(Person.class, p.id));
        // Deleting by class empties the whole table, unlike delete(p), which removes one row.
        db.delete(Person.class);
        assertEquals(0, db.query(Person.class).size());
    }

    @Test
    public void cManagerPutsGetsAndExpires() throws InterruptedException {
        CManager cache = CManager.newManager("stored_test");
        cache.put("text", "你好", 60);
        assertEquals("你好", cache.get("text", String.class));
        assertEquals("你好", ((CacheEntity) cache.get("text")).getValue());

        cache.put("json", "{\"name\":\"x\",\"n\":3}", 60);
        // The text is cached as a string, and passing Item.class turns it into an object whose n
        // is 3.
        assertEquals(3, cache.get("json", Item.class).n);

        cache.put("bytes", new byte[]{65, 66}, 60); // streamed into a mapped file
        assertEquals("AB", cache.get("bytes", String.class));

        cache.put("short", "soon gone", 1);
        assertEquals("soon gone", cache.get("short", String.class));
        // Sleeping 1100 ms passes the 1-second lifetime of "short" by 100 ms.
        Thread.sleep(1100);
        assertNull("read after its expiry", cache.get("short", String.class));
        // "text" was stored for 60 s, so it outlives "short": each key expires on its own timer.
        assertEquals("你好", cache.get("text", String.class));

        cache.put("never", "x", 0);
        assertNull("an expiry of 0 is already out of time", cache.get("never", String.class));

        cache.delete("text");
        assertNull(cache.get("text", String.class));
    }

    @Test
    public void xmlStoredSavesAndReadsEachType() {
        XmlStored stored = new XmlStored("stored_test");
        stored.saveData("i", 7);
        stored.saveData("s", "值");
        stored.saveData("b", true);
        stored.saveData("f", 1.5f);
        // 1L << 40 is 1099511627776, which is beyond int range, so a value cut down to int would
        // fail the read-back at the end.
        stored.saveData("l", 1L << 40);

        // A fresh instance opened under the same name must see the earlier writes, so the values
        // persist beyond the object that wrote them.
        XmlStored again = new XmlStored("stored_test");
        assertEquals(7, again.readData("i", 0));
        assertEquals("值", again.readData("s", ""));
        assertTrue(again.readData("b", false));
        assertEquals(1.5f, again.readData("f", 0f), 0);
        assertEquals(1L << 40, again.readData("l", 0L));
        // Nothing was saved under "missing", so the default passed in comes back.
        assertEquals("默认", again.readData("missing", "默认"));
    }
}
