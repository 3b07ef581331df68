/*
 * Tests the Mine tab's invoice entry. A signed-in user with a stored card authorization token is
 * sent to the invoice hub, carrying a real-name identification and the login token. Without that
 * authorization the entry starts the card screen instead, and a signed-out user is sent to login.
 * openInvoice clicks the entry and polls for the started intent, because the identification may
 * depend on a server request that answers asynchronously.
 */
package com.midanor.hzmetro.home;

import static com.midanor.hzmetro.home.HomeViews.started;
import static com.midanor.hzmetro.home.HomeViews.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.invoice.InvoiceMainActivity;
import com.midanor.hzmetro.feature.user.LoginActivity;
import com.midanor.hzmetro.metro.ProduceCodeActivity;
import com.midanor.hzmetro.util.MySharedPreference;

import org.junit.Test;

import stubserver.HomeApi;

public class InvoiceEntryTest extends AppTestCase {

    /**
     * Polls rather than reading once, because the hub is started only after any real-name lookup
     * answers. The one-slot array lets the lambda hand back the intent it found.
     */
    private static Intent openInvoice(final Activity main) throws Exception {
        main.findViewById(R.id.layout_invoice).performClick();
        final Intent[] out = new Intent[1];
        waitFor(() -> (out[0] = shadowOf(main).getNextStartedActivity()) != null);
        return out[0];
    }

    @Test
    public void realNameDataGoesToTheInvoiceHostAndTheInvoiceScreenOpensWithIt() throws Exception {
        final String token = signIn("13800006301");
        // what an earlier Alipay authorization of the Hangzhou card stored
        MySharedPreference.save("authToken_hz", "alipay-access-6301");
        Activity main = MineTabTest.openMine();

        // first time the server knows no real name: the access token gives it
        Intent invoice = openInvoice(main);
        assertEquals(InvoiceMainActivity.class.getName(), target(invoice));
        final String certNo = invoice.getStringExtra("identification");
        // An 18-character ID number: seventeen digits, then a digit or X.
        assertTrue(certNo.matches("\\d{17}[\\dX]"));
        assertEquals(token, invoice.getStringExtra("token"));
        // The test server's HomeApi must have received auth data for this ID, which shows the
        // access token was passed on.
        waitFor(() -> HomeApi.sentAuthData(certNo) != null);

        // then it is known at once
        Intent again = openInvoice(main);
        // The second open gives the same identification without a new authorization step.
        assertEquals(certNo, again.getStringExtra("identification"));
    }

    @Test
    public void withoutTheCardAuthorizationItOpensTheHangzhouCardFirstAndSignedOutTheLogin() throws Exception {
        Activity main = MineTabTest.openMine();
        main.findViewById(R.id.layout_invoice).performClick();
        // Signed out, the entry goes to login before any card check.
        assertEquals(LoginActivity.class.getName(), target(started(main)));

        signIn("13800006302");
        main.findViewById(R.id.layout_invoice).performClick();
        Intent card = started(main);
        assertEquals(ProduceCodeActivity.class.getName(), target(card));
        // The extra must be 1; the default 0 comes back only if the extra was not set at all.
        assertEquals(1, card.getIntExtra("cardType", 0));
    }
}
