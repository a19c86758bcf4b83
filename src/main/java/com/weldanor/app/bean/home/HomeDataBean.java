package com.weldanor.app.bean.home;

/** A home banner entry of LoginHomeModel.bannerFindAll (no fields are read). */
public class HomeDataBean {
}
