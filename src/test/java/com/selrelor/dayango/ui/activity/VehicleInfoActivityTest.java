/*
 * Saves a vehicle for a signed-in user and checks that it reached the account. The plate is typed,
 * and the model field opens the car picker. There a brand, then one of its models, is chosen, and
 * the picker's title button hands the model name back to the still-open vehicle screen. After
 * saving, a newly built account screen must show the plate, so it has to come from the backend and
 * not from the vehicle screen.
 */
package com.selrelor.dayango.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.selrelor.dayango.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My vehicle: a plate and a model picked by brand are saved to the account. */
@RunWith(RobolectricTestRunner.class)
public class VehicleInfoActivityTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppCoreBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void savesPlateAndModel() throws Exception {
        AppCoreBackend.login(backend, "13800008888");
        VehicleInfoActivity vehicle = Robolectric.buildActivity(VehicleInfoActivity.class).setup().get();
        ((EditText) vehicle.findViewById(R.id.et_plate)).setText("京A12345");
        vehicle.findViewById(R.id.tv_model).performClick();

        Intent pick = shadowOf(vehicle).getNextStartedActivity();
        AccountSelectCarActivity select = Robolectric.buildActivity(AccountSelectCarActivity.class, pick).setup().get();
        // settle lets the brand list load before the picker's handler is called directly with
        // position 1, the second brand.
        AppCoreBackend.settle();
        select.onItemClick(R.id.rv_brand, null, 1);
        // The second settle lets the chosen brand's models load; position 0, the first model, is
        // expected to read "卡罗拉".
        AppCoreBackend.settle();
        select.onItemClick(R.id.rv_model, null, 0);
        select.findViewById(R.id.tv_title_right).performClick();
        assertEquals("卡罗拉", ((TextView) vehicle.findViewById(R.id.tv_model)).getText().toString());

        vehicle.findViewById(R.id.tv_save).performClick();
        AppCoreBackend.await(vehicle::isFinishing);
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        AppCoreBackend.settle();
        assertEquals("京A12345", ((TextView) info.findViewById(R.id.tv_license_plate)).getText().toString());
    }
}
