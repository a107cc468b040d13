package com.norrotra.qpose.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norrotra.qpose.data.SpinnerType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped province/city database and bank list. */
@RunWith(RobolectricTestRunner.class)
public class AddressLookupTest {

	@Test
	public void provincesAndTheCitiesOfOne() {
		Context context = RuntimeEnvironment.getApplication();
		List provinces = AppUtils.loadProvinces(new ArrayList(), context);
		SpinnerType guangdong = (SpinnerType) provinces.get(3);
		assertEquals("广东省", guangdong.getName());

		List cities = new ArrayList();
		AppUtils.loadCities(context, guangdong.getCode(), cities);
		assertEquals(3, cities.size());
		assertEquals("深圳市", ((SpinnerType) cities.get(1)).getName());
		assertEquals("440000", ((SpinnerType) cities.get(1)).getCode());
	}

	@Test
	public void bankNameByCode() {
		assertEquals("招商银行", BankCardStore.getBankName(RuntimeEnvironment.getApplication(), "308"));
	}
}
