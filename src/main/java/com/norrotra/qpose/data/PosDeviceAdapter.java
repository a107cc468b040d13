/*
 * Implements PosDevice by forwarding to one DeviceManager, obtained from ConnUtils when the class
 * loads and shared by every adapter. init must come first: it sets up the manager and keeps the
 * device name and the connection parameters, which connect then attaches to the device and
 * startEmv locks on. After connect, getDeviceInfo and readCard go through the device's ME11
 * external module and startEmv through its EMV module. destroy tears down the shared manager for
 * all instances.
 */
package com.norrotra.qpose.data;

import android.content.Context;

import com.norrotra.device.pos.EmvTransactionListener;
import com.norrotra.device.pos.PosDevice;
import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.external.me11.ME11External;
import com.newland.mtype.module.external.me11.ME11SwipResult;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * Default PosDevice implementation delegating to the NewLand manager.
 */
public class PosDeviceAdapter implements PosDevice {
    private static DeviceManager deviceManager;
    private String deviceName;
    private DeviceConnParams connParams;
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(PosDeviceAdapter.class);

    static {
        deviceManager = ConnUtils.getDeviceManager();
    }

    /**
     * Private, so instances come only from create; each call gives a new adapter that still uses
     * the same static manager.
     */
    private PosDeviceAdapter() {
    }

    @Override
    public final void init(Context context, String deviceName, DeviceConnParams deviceConnParams, DeviceEventListener eventListener) {
        deviceManager.init(context, deviceName, deviceConnParams, eventListener);
        this.connParams = deviceConnParams;
        this.deviceName = deviceName;
    }

    public static PosDevice create() {
        return new PosDeviceAdapter();
    }

    @Override
    public final void connect() throws IOException, InterruptedException {
        deviceManager.connect();
        // Hands the parameters saved by init to the connected device; connParams is still null
        // here if init was not called first.
        deviceManager.getDevice().setBundle(connParams);
    }

    @Override
    public final void destroy() {
        deviceManager.destroy();
    }

    @Override
    public final DeviceInfo getDeviceInfo() {
        return ((ME11External) deviceManager.getDevice().getExModule("ME11_EXTERNAL")).getDeviceInfo();
    }

    @Override
    public final ME11SwipResult readCard(byte[] ksn, TimeUnit unit) {
        // Opens the swiper and the IC card reader together, reading tracks 2 and 3 of a swiped
        // card, with a timeout of 30000 in the given unit (30 seconds when unit is MILLISECONDS);
        // ksn is passed straight to the reader.
        ModuleType[] cardTypes = new ModuleType[]{ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD};
        SwiperReadModel[] readModels = new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK};
        return ((ME11External) deviceManager.getDevice().getExModule("ME11_EXTERNAL"))
            .openCardReader(
                cardTypes,
                30000L,
                unit,
                readModels,
                (byte) 100,
                "BY_UNIONPAY_MODEL",
                new WorkingKey(4),
                ksn,
                null,
                null);
    }

    @Override
    public final void startEmv(BigDecimal amount, EmvTransactionListener emvTransactionListener) {
        // Locks on the name saved by init; if init never ran, deviceName is null and entering the
        // block throws NullPointerException. A missing manager or device throws
        // DeviceOutofLineException before any EMV work starts.
        synchronized (deviceName) {
            if (deviceManager == null || deviceManager.getDevice() == null) {
                throw new DeviceOutofLineException("device not connect!");
            }
        }
        try {
            EmvModule emvModule = (EmvModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_ME11EMV);
            // Starts the EMV flow for amount, with a second amount of zero and the flag true;
            // outcomes arrive through emvTransactionListener, not through a return value.
            emvModule.getEmvTransController(emvTransactionListener).startEmv(amount, new BigDecimal("0"), true);
        } finally {
            // Runs whether startEmv returns or throws, so the line is logged in both cases.
            logger.info("closeCardReader3");
        }
    }

    @Override
    public final String getDriverVersion() {
        if (deviceManager != null) {
            // Joins the major and minor driver versions with a dot, so 2 and 5 give "2.5".
            return new StringBuilder(String.valueOf(deviceManager.getDriverMajorVersion())).append(".").append(deviceManager.getDriverMinorVersion()).toString();
        }
        return "n/a";
    }
}
