/*
 * Exercises the to-do list screen from position 1 of the picker's list. A single input box and
 * button add items, and after a row is tapped the same button saves an edit to that row. A row is
 * then deleted from its swipe menu and the list is printed. items reads the labels of the
 * RecyclerView's laid-out children in order, so it only sees rows that are attached.
 */
package com.pritarel.labelgo.ui.printer.templatefactory.todolist.activity;

import static com.pritarel.labelgo.ui.printer.templatefactory.TemplateScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labelgo.R;
import com.pritarel.labelgo.ui.printer.templatefactory.TemplateFactoryActivity;
import com.pritarel.labelgo.ui.printer.templatefactory.print.PreviewPageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A to-do list from the picker: items added, one edited, one deleted from its swipe menu, then
 * printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class TodoListActivityTest {

    @Test
    public void itemsAddedEditedAndDeletedArePrinted() throws Exception {
        TemplateFactoryActivity picker = openPicker();
        pickTemplate(picker, 1, R.id.rv_list_todo_template, 1);
        TodoListActivity todo = next(picker, TodoListActivity.class);
        EditText input = todo.findViewById(R.id.et_input_content);
        TextView add = todo.findViewById(R.id.tv_input);
        RecyclerView list = todo.findViewById(R.id.rv_todo_list);

        input.setText("Milk");
        // Milk is 4 characters, and the counter shows 4/30 as soon as it is typed, before anything
        // is added.
        assertEquals("4/30", ((TextView) todo.findViewById(R.id.tv_number)).getText().toString());
        add.performClick();
        input.setText("Eggs");
        add.performClick();
        // Blank input adds nothing.
        input.setText("   ");
        add.performClick();
        idleFor(100);
        // Trace: Milk and Eggs are added and the blank entry is skipped, so two rows in the order
        // added.
        assertEquals(listOf("Milk", "Eggs"), items(list));

        // The swipe list wraps each row in its menu layout; the tap goes to the row itself.
        ((View) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_rootview).getParent()).performClick();
        // The tap loads the row's text into the input and turns the button into the done label, so
        // the next press replaces that row instead of appending.
        assertEquals("Milk", input.getText().toString());
        assertEquals(todo.getString(R.string.album_at_done), add.getText().toString());
        input.setText("Bread");
        add.performClick();
        idleFor(100);
        // Bread took Milk's place at position 0, and the button went back to its add label.
        assertEquals(listOf("Bread", "Eggs"), items(list));
        assertEquals(todo.getString(R.string.pt_template_todo_input_txt), add.getText().toString());

        // The delete action is found by its text inside row 1's item view, the Eggs row.
        View delete = clickableWithText(list.findViewHolderForAdapterPosition(1).itemView, todo.getString(R.string.delete));
        assertNotNull(delete);
        delete.performClick();
        // Idles 500 so the removal has finished before items reads the list.
        idleFor(500);
        assertEquals(listOf("Bread"), items(list));

        click(todo, R.id.iv_todo_list_print);
        PreviewPageActivity preview = next(todo, PreviewPageActivity.class);
        assertTrue(previewShown(preview));
        assertTrue(printPreview(preview) > 0);
    }

    private static List<String> listOf(String... items) {
        List<String> list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }

    /**
     * Reads child views, not the adapter, so rows scrolled out of view would not be counted.
     */
    private static List<String> items(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
        }
        return texts;
    }
}
