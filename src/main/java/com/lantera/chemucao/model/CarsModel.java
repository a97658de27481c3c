package com.lantera.chemucao.model;

import com.lantera.chemucao.dao.Cars;
import com.lantera.chemucao.dao.NeighborsInfo;

/**
 * Nearby cars read by the old map page (residemenu.HomeFragment), filled from FindNearByCarsJob's reply.
 */
public class CarsModel {
    private static final CarsModel sInstance = new CarsModel();
    private volatile Cars.Data mData;

    public static CarsModel getInstance() {
        return sInstance;
    }

    public Cars.Data getData() {
        return mData;
    }

    /** The reply's neighbours as the old page's cars, each keeping its owner's phone, plate, model and position. */
    public void setData(NeighborsInfo.Data neighbors) {
        Cars.Data data = new Cars.Data();
        if (neighbors.cars != null) {
            for (NeighborsInfo.NeighborsCar n : neighbors.cars) {
                Cars.Car car = new Cars.Car();
                car.phone = n.phone;
                car.name = n.name;
                car.carmodel = n.carmodel;
                car.vehicle = n.vehicle;
                car.location = new Cars.Location(n.location.latitude, n.location.longitude);
                data.cars.add(car);
            }
        }
        mData = data;
    }
}
