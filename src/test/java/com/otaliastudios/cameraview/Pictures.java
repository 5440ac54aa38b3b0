package com.otaliastudios.cameraview;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;

/** The PictureResult a camera hands over (there is no camera device under Robolectric). */
public final class Pictures {
    public static PictureResult of(byte[] data, int width, int height, int rotation, PictureFormat format) {
        PictureResult.Stub stub = new PictureResult.Stub();
        stub.data = data;
        stub.size = new Size(width, height);
        stub.rotation = rotation;
        stub.format = format;
        stub.facing = Facing.BACK;
        return new PictureResult(stub);
    }
}
