/*
 * Form that carries a CreateRoomListP through the shared Form type; it only stores and returns
 * that one object.
 */
package com.app.liveroomwidget.form;

import com.app.liveroomwidget.model.CreateRoomListP;
import com.app.model.form.Form;

public class CreateRoomForm extends Form {
    private CreateRoomListP createRoomListP;

    public CreateRoomListP getCreateRoomListP() {
        return createRoomListP;
    }

    public void setCreateRoomListP(CreateRoomListP createRoomListP) {
        this.createRoomListP = createRoomListP;
    }
}
