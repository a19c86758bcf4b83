package com.weldanor.app.bean.ucenter;

/** An industry entry of CheckIntoViewModel.industryFindAll (no fields are read). */
public class CheckIntoEditDataBean {
}
