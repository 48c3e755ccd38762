/*
 * The drawer header's avatar, company and account-kind text, as a view interface.
 */
package com.brivirix.gas.view.main;

public interface IMainView {
    void setUserAvatar(String userAvatar);

    void setUserCompany(String userCompany);

    void setUserCharacter(String userCharacter);
}
