/*
 * Thin presenter that forwards the user's avatar, company and character strings to a MainModelImpl
 * it creates itself. The model receives the main view on every call, so the presenter keeps no
 * state beyond that model and view.
 */
package com.brivirix.gas.presenter.main;

import com.brivirix.gas.model.main.MainModel;
import com.brivirix.gas.model.main.MainModelImpl;
import com.brivirix.gas.view.main.IMainView;

public class MainPresenter {
    private MainModel mMainModel;
    private IMainView mMainView;

    public MainPresenter(IMainView mainView) {
        this.mMainModel = new MainModelImpl();
        this.mMainView = mainView;
    }

    public void setUserAvatar(String userAvatar) {
        mMainModel.setUserAvatar(mMainView, userAvatar);
    }

    public void setUserCompany(String userCompany) {
        mMainModel.setUserCompany(mMainView, userCompany);
    }

    public void setUserCharacter(String userCharacter) {
        mMainModel.setUserCharacter(mMainView, userCharacter);
    }
}
