/*
 * Forwards each value unchanged to the matching IMainView setter, so the model holds no state and
 * adds no logic between its caller and the view.
 */
package com.brivirix.gas.model.main;

import com.brivirix.gas.view.main.IMainView;

public class MainModelImpl implements MainModel {

    @Override
    public void setUserAvatar(IMainView iMainView, String avatarLoc) {
        iMainView.setUserAvatar(avatarLoc);
    }

    @Override
    public void setUserCompany(IMainView iMainView, String companyName) {
        iMainView.setUserCompany(companyName);
    }

    @Override
    public void setUserCharacter(IMainView iMainView, String characterName) {
        iMainView.setUserCharacter(characterName);
    }
}
