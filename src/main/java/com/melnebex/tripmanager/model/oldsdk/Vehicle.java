/*
 * Serializable holder for one vehicle's settings: type, engine and gearbox indexes, power, mass,
 * consumption, displacement, passenger count and string identifiers. The static factory builds a
 * vehicle from the class-level default constants, and any field it does not set keeps Java's
 * default.
 */
package com.melnebex.tripmanager.model.oldsdk;

import java.io.Serializable;

public class Vehicle implements Serializable {

    /**
     * The defaults are declared as double or int, but the matching float fields receive them cast,
     * so defaultconso 4.5 is stored as 4.5f.
     */
    public static final double defaultconso = 4.5;
    public static final int defaultcarTypeIndex = 1;
    public static final int defaultcarEngineIndex = 1;
    public static final int defaultcarGearBoxIndex = 2;
    /**
     * Mass and power defaults become 1400f and 150f through the same cast in getDefaultVehicule.
     */
    public static final double defaultcarMass = 1400;
    public static final double defaultcarPower = 150;

    /**
     * The index fields hold positions, not measured values, and this class never checks their
     * range.
     */
    private int carTypeIndex;
    private int carEngineIndex;
    private float carPower;
    private float carMass;
    private int carGearboxIndex;
    private int carAutoGearboxNumber;
    private float carConsumption;
    private double engineDisplacement;
    /**
     * Kept separate from carConsumption and never set by the default factory, so a default vehicle
     * reports 0.0 here.
     */
    private double declaredCarConsumption;
    private String sra;
    private String dqIndex;

    /**
     * Starts at 1 for every instance, not just defaults, so a vehicle built with the no-argument
     * constructor counts one passenger.
     */
    private int carPassengers = 1;

    private String vehicleId;

    public int getCarTypeIndex() {
        return carTypeIndex;
    }

    public void setCarTypeIndex(int carTypeIndex) {
        this.carTypeIndex = carTypeIndex;
    }

    public int getCarEngineIndex() {
        return carEngineIndex;
    }

    public void setCarEngineIndex(int carEngineIndex) {
        this.carEngineIndex = carEngineIndex;
    }

    public float getCarPower() {
        return carPower;
    }

    public void setCarPower(float carPower) {
        this.carPower = carPower;
    }

    public float getCarMass() {
        return carMass;
    }

    public void setCarMass(float carMass) {
        this.carMass = carMass;
    }

    public int getCarGearboxIndex() {
        return carGearboxIndex;
    }

    public void setCarGearboxIndex(int carGearboxIndex) {
        this.carGearboxIndex = carGearboxIndex;
    }

    public float getCarConsumption() {
        return carConsumption;
    }

    public void setCarConsumption(float carConsumption) {
        this.carConsumption = carConsumption;
    }

    public int getCarAutoGearboxNumber() {
        return carAutoGearboxNumber;
    }

    public void setCarAutoGearboxNumber(int carAutoGearboxNumber) {
        this.carAutoGearboxNumber = carAutoGearboxNumber;
    }

    public double getEngineDisplacement() {
        return engineDisplacement;
    }

    public void setEngineDisplacement(double engineDisplacement) {
        this.engineDisplacement = engineDisplacement;
    }

    public double getDeclaredCarConsumption() {
        return declaredCarConsumption;
    }

    public void setDeclaredCarConsumption(double declaredCarConsumption) {
        this.declaredCarConsumption = declaredCarConsumption;
    }


    public int getCarPassengers() {
        return carPassengers;
    }

    public void setCarPassengers(int carPassengers) {
        this.carPassengers = carPassengers;
    }

    public String getSra() {
        return sra;
    }

    public void setSra(String sra) {
        this.sra = sra;
    }

    /**
     * Each call returns a new instance. Not set here: carAutoGearboxNumber and
     * declaredCarConsumption stay 0, while sra, dqIndex and vehicleId stay null.
     */
    public static Vehicle getDefaultVehicule() {
        Vehicle vehicle = new Vehicle();
        vehicle.setCarConsumption((float) defaultconso);
        vehicle.setCarEngineIndex(defaultcarEngineIndex);
        vehicle.setCarGearboxIndex(defaultcarGearBoxIndex);
        vehicle.setCarMass((float) defaultcarMass);
        vehicle.setCarPower((float) defaultcarPower);
        vehicle.setCarTypeIndex(defaultcarTypeIndex);
        vehicle.setEngineDisplacement(0);
        // Repeats the field initializer's value of 1.
        vehicle.setCarPassengers(1);

        return vehicle;
    }

    public String getDqIndex() {
        return dqIndex;
    }

    public void setDqIndex(String dqIndex) {
        this.dqIndex = dqIndex;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
