package com.weldanor.app.bean.ucenter;

/** A dictionary entry of CheckIntoViewModel.findByCode (no fields are read). */
public class FindByCodeDataBean {
}
