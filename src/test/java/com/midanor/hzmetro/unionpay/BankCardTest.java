/*
 * Exercises bank cards: the add-card form, the bank's confirmation page shown in
 * UnionPayH5Activity, and the card list reached from the Mine tab. myBankCards opens the list anew
 * on each call, so a test can reopen it to see what the server now holds. bankPage submits the
 * form and returns the HTML loaded into the page's web view. The static UnionPayApi.bankAccepts
 * flag decides whether binding completes. Tests set it to true before the step that should
 * succeed, and the third test sets it back to false after binding its second card.
 */
package com.midanor.hzmetro.unionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.metro.unionpay.ui.UnionPayH5Activity;
import com.midanor.hzmetro.view.EditView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.UnionPayApi;

/** Adding a bank card and the Mine tab's bank cards (BankCardActivity). */
public class BankCardTest extends UnionPayCase {

    /** Mine tab → bank cards. */
    private static Activity myBankCards() throws Exception {
        // Switches to the third tab and idles before clicking the bank-card entry, which belongs
        // to that tab's content.
        Activity main = launch();
        main.findViewById(R.id.tv_three).performClick();
        idle();
        main.findViewById(R.id.layout_bankcard).performClick();
        return next(main);
    }

    private static void type(Activity add, int id, String text) {
        ((EditView) add.findViewById(id)).setText(text);
    }

    /**
     * Clicks next on each call, so the same form can be submitted again for the page matching the
     * current bankAccepts value. It waits for a started activity, checks that it is the H5 screen,
     * and returns the data that screen passed to loadDataWithBaseURL.
     */
    private static String bankPage(Activity add) throws Exception {
        add.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Activity page = next(add);
        assertEquals(UnionPayH5Activity.class, page.getClass());
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void addingACardShowsTheBanksPageAndTheCardCountsOnceTheBankConfirms() throws Exception {
        signIn("13800140501");
        Activity cards = myBankCards();
        waitFor(() -> cards.findViewById(R.id.cv_add_bankcard).getVisibility() == View.VISIBLE);
        cards.findViewById(R.id.cv_add_bankcard).performClick();
        Activity add = next(cards);
        // Next stays disabled until the four fields below are filled.
        assertFalse(add.findViewById(R.id.btn_next).isEnabled());
        type(add, R.id.ev_name, "张三");
        type(add, R.id.ev_idcard, ID_NUMBER);
        type(add, R.id.ev_bankcard, CARD);
        type(add, R.id.ev_phone, "13800140501");
        assertTrue(add.findViewById(R.id.btn_next).isEnabled());

        // The bank has not confirmed: its page says so and no card is bound.
        assertTrue(bankPage(add).contains("等待银行确认"));
        // Reopening the list still shows only the add-card prompt, so nothing was bound while the
        // bank had not confirmed.
        Activity still = myBankCards();
        waitFor(() -> still.findViewById(R.id.cv_add_bankcard).getVisibility() == View.VISIBLE);

        UnionPayApi.bankAccepts = true;
        // The same form is submitted a second time, now with the bank accepting, and gets the
        // success page.
        assertTrue(bankPage(add).contains("绑定成功"));
        Activity again = myBankCards();
        waitFor(() -> rows(again.findViewById(R.id.rv_list)).size() == 1);
        // The row's first text is the bank name, and the only card carries the default mark.
        assertEquals("工商银行", rows(again.findViewById(R.id.rv_list)).get(0).get(0));
        assertTrue(rows(again.findViewById(R.id.rv_list)).get(0).contains("默认"));

        // The next card is added under the confirmed real name, which is filled in and locked.
        again.findViewById(R.id.fl_add).performClick();
        Activity second = next(again);
        waitFor(() -> ((EditView) second.findViewById(R.id.ev_name)).getText().equals("张三"));
        assertEquals(ID_NUMBER, ((EditView) second.findViewById(R.id.ev_idcard)).getText());
        // The ID field's inner view is disabled, which is the lock on the confirmed ID number.
        assertFalse(((EditView) second.findViewById(R.id.ev_idcard)).getChildAt(0).isEnabled());
    }

    @Test
    public void aWrongCardNumberIsRefusedWithTheServersMessage() throws Exception {
        signIn("13800140502");
        Activity cards = myBankCards();
        cards.findViewById(R.id.fl_add).performClick();
        Activity add = next(cards);
        type(add, R.id.ev_name, "张三");
        type(add, R.id.ev_idcard, ID_NUMBER);
        // The server rejects this card number: the form shows the message as a toast and starts no
        // activity.
        type(add, R.id.ev_bankcard, "6222020200112345678");
        type(add, R.id.ev_phone, "13800140502");
        add.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "银行卡号有误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, shadowOf(add).peekNextStartedActivity());
    }

    @Test
    public void myCardsSetTheDefaultInEditModeAndUnbindOnLongPress() throws Exception {
        // The user starts with one bound card. A second card is bound through the bindCard
        // endpoint while the bank accepts, then the flag goes back to false.
        userWithCard("13800140503", false);
        UnionPayApi.bankAccepts = true;
        post("bindCard", bindRequest(CARD2, "13800140503"));
        UnionPayApi.bankAccepts = false;

        Activity cards = myBankCards();
        RecyclerView list = cards.findViewById(R.id.rv_list);
        waitFor(() -> rows(list).size() == 2);
        assertTrue(rows(list).get(0).contains("默认"));
        assertFalse(rows(list).get(1).contains("默认"));

        // The right title button enters edit mode, which shows the set-default button.
        cards.findViewById(R.id.tv_r).performClick();
        assertEquals(View.VISIBLE, cards.findViewById(R.id.btn_set_default_bankcard).getVisibility());
        // Lays out the screen so that the list's child rows exist before a row's checkbox is
        // ticked.
        layout(cards);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cbox)).setChecked(true);
        cards.findViewById(R.id.btn_set_default_bankcard).performClick();
        waitFor(() -> "设置成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        waitFor(() -> rows(list).size() == 2 && rows(list).get(1).contains("默认"));
        // Setting the default also leaves edit mode, which hides the button again.
        assertEquals(View.GONE, cards.findViewById(R.id.btn_set_default_bankcard).getVisibility());

        // Long-pressing the second card, now the default, asks for confirmation. The positive
        // button unbinds that card.
        list.getChildAt(1).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "解绑成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        waitFor(() -> rows(list).size() == 1);
        // The other card becomes the default.
        assertEquals("工商银行", rows(list).get(0).get(0));
        assertTrue(rows(list).get(0).contains("默认"));
    }

}
