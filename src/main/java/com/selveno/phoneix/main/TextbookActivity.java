/*
 * Shows the teaching-book layout through the content-view annotation and adds no behaviour of its
 * own.
 */
package com.selveno.phoneix.main;

import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_teaching_book)
public class TextbookActivity extends BaseActivity {

}
