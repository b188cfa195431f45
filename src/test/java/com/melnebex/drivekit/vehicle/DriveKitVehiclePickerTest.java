package com.melnebex.drivekit.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnebex.LocalServerRule;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.vehicle.enums.TruckType;
import com.melnebex.drivekit.vehicle.enums.VehicleBrand;
import com.melnebex.drivekit.vehicle.enums.VehicleCategory;
import com.melnebex.drivekit.vehicle.enums.VehicleEngineIndex;
import com.melnebex.drivekit.vehicle.enums.VehicleType;
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics;
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics;
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus;
import com.melnebex.drivekit.vehicle.picker.VehicleVersion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The vehicle picker through DriveKitVehiclePicker, step by step, against the local server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class DriveKitVehiclePickerTest {

    @Rule
    public LocalServerRule server = new LocalServerRule();

    private List<?> answer(Consumer<Consumer<List<?>>> call) throws InterruptedException {
        AtomicReference<List<?>> result = new AtomicReference<>();
        call.accept(result::set);
        server.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void carAndTruckArePickedStepByStep() throws InterruptedException {
        DriveKit.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        DriveKit.INSTANCE.reset();
        server.server.registerDriver("picker-api-key", "picker-user");
        DriveKit.INSTANCE.setApiKey("picker-api-key");
        DriveKit.INSTANCE.setUserId("picker-user");
        DriveKitVehiclePicker picker = DriveKitVehiclePicker.INSTANCE;
        assertEquals(List.of(VehicleType.CAR, VehicleType.TRUCK), picker.getTypes());
        assertTrue(picker.getCategories(VehicleType.TRUCK).contains(VehicleCategory.TWO_AXLES_TRACTOR));
        assertTrue(picker.getBrands(VehicleType.TRUCK).contains(VehicleBrand.VOLVO_TRUCK));
        assertEquals(List.of(VehicleEngineIndex.DIESEL), picker.getEnginesIndex(VehicleType.TRUCK));

        List<?> models = answer(done -> picker.getCarModels(VehicleBrand.RENAULT, VehicleEngineIndex.GASOLINE, (status, list) -> done.accept(List.of(status, list))));
        List<?> years = answer(done -> picker.getCarYears(VehicleBrand.RENAULT, VehicleEngineIndex.GASOLINE, "Clio", (status, list) -> done.accept(List.of(status, list))));
        List<?> versions = answer(done -> picker.getCarVersions(VehicleBrand.RENAULT, VehicleEngineIndex.GASOLINE, "Clio", "2019", (status, list) -> done.accept(List.of(status, list))));
        VehicleVersion version = (VehicleVersion) ((List<?>) versions.get(1)).get(1);
        List<?> car = answer(done -> picker.getCarCharacteristics(version, (status, characteristics) -> done.accept(List.of(status, characteristics))));
        List<?> none = answer(done -> picker.getCarModels(VehicleBrand.TESLA, VehicleEngineIndex.ELECTRIC, (status, list) -> done.accept(List.of(status, list))));
        List<?> truckVersions = answer(done -> picker.getTruckVersions(TruckType.SEMI_TRAILER_TRUCK, VehicleBrand.VOLVO_TRUCK, "FH", "2021", (status, list) -> done.accept(List.of(status, list))));
        VehicleVersion fh = (VehicleVersion) ((List<?>) truckVersions.get(1)).get(0);
        List<?> truck = answer(done -> picker.getTruckCharacteristics(fh, (status, characteristics) -> done.accept(List.of(status, characteristics))));

        assertEquals(List.of(VehiclePickerStatus.SUCCESS, List.of("Clio")), models);
        assertEquals(List.of("2019", "2021"), years.get(1));
        assertEquals(new VehicleVersion("1.3 TCe 130 EDC", "CAR-RE-CLIO-19-2"), version);
        assertEquals(VehiclePickerStatus.SUCCESS, car.get(0));
        assertEquals(130, ((CarCharacteristics) car.get(1)).getBase().getPower(), 0);
        assertEquals(7, ((CarCharacteristics) car.get(1)).getBase().getAutoGearboxNumber());
        assertEquals(VehiclePickerStatus.NO_RESULT, none.get(0));
        assertEquals(VehiclePickerStatus.SUCCESS, truck.get(0));
        assertEquals(40000, ((TruckCharacteristics) truck.get(1)).getPtac(), 0);
        DriveKit.INSTANCE.reset();
    }
}
