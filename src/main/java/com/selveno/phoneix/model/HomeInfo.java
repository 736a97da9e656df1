/*
 * Groups the home-screen lists: lessons, grades, recommendations and typed item sections.
 */
package com.selveno.phoneix.model;

import java.util.List;

public class HomeInfo {
	public List<LessionInfo> lessonInfos;
	public List<LessionInfo> gradInfos;
	public List<RecommendInfo> recommendInfos;
	public List<HomeItemInfo> items;
}
