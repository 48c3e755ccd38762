/*
 * Contract for passing a user's avatar location, company and character name to the main view.
 */
package com.brivirix.gas.model.main;

import com.brivirix.gas.view.main.IMainView;

public interface MainModel {
    void setUserAvatar(IMainView iMainView, String avatarLoc);
    void setUserCompany(IMainView iMainView, String companyName);
    void setUserCharacter(IMainView iMainView, String characterName);
}
