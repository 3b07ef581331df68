// Stand-in for GalleryFinal's FunctionConfig (cn.finalteam:galleryfinal, not served): what the
// picker offers. The stand-in's system picker honours the multi-select size; camera, edit, crop,
// rotate and preview are left to that picker.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    final int mutiSelectMaxSize;
    final boolean enableCamera, enableEdit, enableCrop, enableRotate, cropSquare, enablePreview;

    private FunctionConfig(Builder b) {
        mutiSelectMaxSize = b.mutiSelectMaxSize;
        enableCamera = b.enableCamera;
        enableEdit = b.enableEdit;
        enableCrop = b.enableCrop;
        enableRotate = b.enableRotate;
        cropSquare = b.cropSquare;
        enablePreview = b.enablePreview;
    }

    public static class Builder {
        /** 0: no limit. */
        private int mutiSelectMaxSize;
        private boolean enableCamera, enableEdit, enableCrop, enableRotate, cropSquare, enablePreview;

        public Builder setMutiSelectMaxSize(int size) {
            mutiSelectMaxSize = size;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            enableCamera = enable;
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            enableEdit = enable;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            enableCrop = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            enableRotate = enable;
            return this;
        }

        public Builder setCropSquare(boolean square) {
            cropSquare = square;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            enablePreview = enable;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
