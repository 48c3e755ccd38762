package com.brivirix.gas.model.main;

import com.brivirix.gas.view.main.IMainView;

public interface MainModel {
    /**
     * Each method only forwards its value to the view.
     */
    void setUserAvatar(IMainView iMainView, String avatarLoc);
    void setUserCompany(IMainView iMainView, String companyName);
    void setUserCharacter(IMainView iMainView, String characterName);
}
