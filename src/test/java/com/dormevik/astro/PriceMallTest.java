/*
 * Drives the points-mall screen under Robolectric against the test backend: a logged-in account's
 * balance and the product list load, then exchange buttons are clicked and the contact dialog is
 * answered. The helpers find a product row by its shown name, the dialog fragment by its tag, and
 * views inside the dialog by type and text. The tests therefore depend on those texts and on the
 * list showing four rows.
 */
package com.dormevik.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.ui.PriceMallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Exchanging star coins in the points mall. */
@RunWith(RobolectricTestRunner.class)
public class PriceMallTest {
    private PriceMallActivity mall;

    @Before
    public void setUp() throws Exception {
        Testing.backend();
    }

    private void open() throws Exception {
        // setup() runs the activity through create, start and resume, but the list fills later, so
        // open() waits for four laid-out rows before any row lookup.
        mall = Robolectric.buildActivity(PriceMallActivity.class).setup().get();
        RecyclerView list = mall.findViewById(R.id.product_rv);
        Testing.await(() -> list.getChildCount() == 4);
    }

    private TextView text(int id) {
        return mall.findViewById(id);
    }

    /** The product row whose name is given. */
    private View row(String name) {
        RecyclerView list = mall.findViewById(R.id.product_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows currently attached to the RecyclerView are searched. A name not among them
            // fails the test with that name as the message.
            if (((TextView) row.findViewById(R.id.item_name_tv)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError(name);
    }

    private DialogFragment dialog() {
        return (DialogFragment) mall.getSupportFragmentManager().findFragmentByTag("CircleDialog");
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        // The search is depth-first, parent before children, and returns the first match. A null
        // text matches any view of the type; otherwise the view is read as a TextView, so type
        // should be Button, EditText or another TextView subclass.
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void exchangeNeedsCoinsAndAnAccount() throws Exception {
        UserModel user = Testing.login("13800138003");
        // The balance is read before the screen opens, and the header must show it with the " 星币"
        // suffix.
        int coins = user.getStarPrice();
        open();
        assertEquals(coins + " 星币", text(R.id.price_tv).getText().toString());
        assertEquals("限量3", ((TextView) row("星空投影灯").findViewById(R.id.item_count_tv)).getText().toString());

        // With this account's balance the lamp is refused on the client: the not-enough-coins
        // toast appears and no dialog is shown.
        row("星空投影灯").findViewById(R.id.exchange_bt).performClick();
        assertEquals("你的星币不足，请每日签到积累星币", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        View bookmark = row("星运定制书签");
        String left = ((TextView) bookmark.findViewById(R.id.item_count_tv)).getText().toString();
        assertEquals("30星币兑换", ((Button) bookmark.findViewById(R.id.exchange_bt)).getText().toString());
        bookmark.findViewById(R.id.exchange_bt).performClick();
        // The dialog fragment and its view appear after the click, so both are awaited before the
        // view tree is searched.
        Testing.await(() -> dialog() != null && dialog().getView() != null);
        View box = dialog().getView();
        find(box, Button.class, "确定").performClick();
        // An empty input only raises a toast, and the dialog stays open.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog());

        find(box, EditText.class, null).setText("12345678");
        find(box, Button.class, "确定").performClick();
        Testing.await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        Testing.await(() -> text(R.id.price_tv).getText().toString().equals((coins - 30) + " 星币"));
        // The count label is "限量" followed by a number, so substring(2) leaves the number. For
        // example, "限量3" gives 3, and "限量2" is then expected after one exchange.
        int limit = Integer.parseInt(left.substring(2));
        Testing.await(() -> ((TextView) row("星运定制书签").findViewById(R.id.item_count_tv)).getText().toString().equals("限量" + (limit - 1)));
        assertNull(dialog());
    }

    @Test
    public void serverRefusesWhatTheCachedBalanceAllows() throws Exception {
        UserModel user = Testing.login("13800138002");
        // Only the cached balance is raised to 1000 and saved. The client therefore lets the
        // exchange reach the dialog, while the server still answers with the not-enough-coins
        // toast.
        user.setStarPrice(1000);
        UserService.getInstance().saveUser(user);
        open();
        row("星空投影灯").findViewById(R.id.exchange_bt).performClick();
        Testing.await(() -> dialog() != null && dialog().getView() != null);
        find(dialog().getView(), EditText.class, null).setText("me@example.com");
        find(dialog().getView(), Button.class, "确定").performClick();
        Testing.await(() -> "你的星币不足，请每日签到积累星币".equals(ShadowToast.getTextOfLatestToast()));
    }
}
