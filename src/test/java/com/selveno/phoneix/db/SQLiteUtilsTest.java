/*
 * Runs SQLiteUtils against the Robolectric application's database. Reading progress is keyed by a
 * pair of ids, and a later insert for the same pair replaces the earlier one. Grade and lesson
 * rows are split by their type field, and each table is cleared on its own. Notices are marked and
 * deleted per user.
 */
package com.selveno.phoneix.db;

import static com.selveno.phoneix.db.SQLiteUtils.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selveno.phoneix.model.LessionInfo;
import com.selveno.phoneix.model.NoticeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQLiteUtilsTest {
	Context c = RuntimeEnvironment.getApplication();

	/**
	 * Joins each item's id, name and type and separates items with spaces, for example "7七年级0
	 * 8八年级0", so a whole list is checked in one assertion.
	 */
	private static String names(List<LessionInfo> list) {
		StringBuilder b = new StringBuilder();
		for (LessionInfo i : list)
			b.append(i.lessionId).append(i.name).append(i.type).append(' ');
		return b.toString().trim();
	}

	@Test
	public void progressIsKeptPerUserAndBook() {
		insertBook(c, "3", "1", "a", "5");
		// A second insert for the pair ("3", "1") replaces the first, so the reads return "b" and
		// page 42.
		insertBook(c, "3", "1", "b", "42");
		insertBook(c, "3", "2", "c", "7");
		insertBook(c, "4", "1", "d", "9");
		assertEquals("b", getReadBook(c, "3", "1"));
		assertEquals(42, getReadBookPage(c, "3", "1"));
		assertEquals("c", getReadBook(c, "3", "2"));
		assertEquals(9, getReadBookPage(c, "4", "1"));
		assertTrue(existReadBook(c, "4", "1"));
		// An unknown pair reads as a null book, page 0 and not existing.
		assertNull(getReadBook(c, "4", "2"));
		assertEquals(0, getReadBookPage(c, "5", "1"));
		assertFalse(existReadBook(c, "5", "1"));
	}

	@Test
	public void gradesAndLessonsAreSplitByType() {
		// Type 0 rows fill list 0 and type 1 rows fill list 1, each in insert order; the type 2
		// row is in neither.
		insertLessonInfos(c, asList(new LessionInfo("7", "七年级", 0), new LessionInfo("2", "数学", 1),
				new LessionInfo("8", "八年级", 0), new LessionInfo("1", "教材", 2)));
		List<ArrayList<LessionInfo>> all = getAllGrade(c);
		assertEquals("7七年级0 8八年级0", names(all.get(0)));
		assertEquals("2数学1", names(all.get(1)));
		clearGrade(c);
		// After clearGrade the grade list is empty.
		assertTrue(getAllGrade(c).get(0).isEmpty());
		// insertLession writes a separate table that getLessionInfo filters by type; each type
		// comes back in insert order, with the id "0" rows first.
		insertLession(c, asList(new LessionInfo("0", "科目", 1), new LessionInfo("2", "数学", 1),
				new LessionInfo("0", "年级", 0), new LessionInfo("7", "七年级", 0)));
		assertEquals("0科目1 2数学1", names(getLessionInfo(c, 1)));
		assertEquals("0年级0 7七年级0", names(getLessionInfo(c, 0)));
		clearData(c);
		// clearData empties the table that getLessionInfo reads.
		assertTrue(getLessionInfo(c, 1).isEmpty());
	}

	@Test
	public void noticesAreReadPerUser() {
		insertNotices(c, new NoticeInfo("5", "通知", "", "", "", ""), "1");
		assertTrue(existNotices(c, "5", "1"));
		assertFalse(existNotices(c, "5", "2"));
		assertFalse(existNotices(c, "6", "1"));
		insertNotices(c, new NoticeInfo("5", "通知", "", "", "", ""), "2");
		// Deleting notice "5" for user "1" leaves user "2"'s record of the same notice.
		delNotices(c, "5", "1");
		assertFalse(existNotices(c, "5", "1"));
		assertTrue(existNotices(c, "5", "2"));
	}
}
