package bogdan.zombitap.scenes;

import bogdan.framework.FadeableScene;
import bogdan.framework.SceneManager;
import bogdan.framework.app.DefaultSettingsManager;
import bogdan.framework.app.DefaultSoundManager;
import bogdan.framework.app.GameApplication;
import bogdan.zombitap.other.ElementData;
import bogdan.zombitap.other.Vector2;
import bogdan.zombitap.resources.ResourcesLoader;

import com.facebook.Session;

import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

/**
 * this scene provides the settings necessary for the game. Takes care of user preferences regarding
 * sounds and more
 *
 */
public class SettingsScene extends FadeableScene {


    /**
     * The sound manager and resource loader are null until init runs.
     */
    private DefaultSettingsManager defaultSettingsManager;
    private DefaultSoundManager soundManager;
    private ResourcesLoader resourcesLoader;

    /**
     * The quality button is a field because withSync places the facebook button below it.
     */
    private ElementData qualityButtonData;
    private AnimatedSprite qualityButtonFace;

    /**
     * Instantiates a new settings scene.
     */
    public SettingsScene() {
        // build the scene
        defaultSettingsManager = ((DefaultSettingsManager) GameApplication.getInstance()
                .getSettingsManager());
        // init replaces this plain colour with getBackground2().
        this.setBackground(new Background(0, 0.3f, 0.8f));
    }

    /*
     * (non-Javadoc)
     *
     * @see bogdan.framework.FadeableScene#init(bogdan.framework.SceneManager)
     */
    @Override
    public void init(SceneManager sm) {
        // call the parent class to do basic init
        super.init(sm);

        // get a reference on the sound manager
        soundManager = GameApplication.getInstance().getSoundManager();


        // set background
        setBackground(getSceneManager().getContext().getResourceLoader().getBackground2());

        // get a reference on the resource loader
        resourcesLoader = getSceneManager().getContext().getResourceLoader();

        // display standard elements
        standardLabes();

        // sort children
        sortChildren(true);

        // display the facebook logout button when synced with facebook
        if (getSceneManager().getContext().getICS() && getSceneManager().getContext().getFCS()) {
            // withSync reads qualityButtonFace, so it must run after standardLabes. The button is
            // added only when both getICS() and getFCS() are true.
            withSync();
        }

    }



    /**
     * Adds the labes.
     */
    private void standardLabes() {
        // we display settings text
        Sprite titleFace = new Sprite(0, 0, resourcesLoader.getGameSettingsText(), getVBO());
        // Every sprite here scales from its top-left corner, so positions are computed from the
        // scaled width and height.
        titleFace.setScaleCenter(0, 0);
        titleFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0025f));
        titleFace.setZIndex(10);
        // Centred horizontally, with its vertical centre at 19% of the camera height.
        titleFace.setPosition(
                getSceneManager().getContext().getCameraWidth() * 0.5f - titleFace.getWidthScaled()
                        / 2,
                        getSceneManager().getContext().getCameraHeight() * 0.19f
                        - titleFace.getHeightScaled() / 2);
        attachChild(titleFace);

        // we add the button which brings the user out of the settings screen
        final ElementData backButtonData = new ElementData(this);

        // we create a sprite face for the back button
        final AnimatedSprite backButtonFace = new AnimatedSprite(0, 0,
                resourcesLoader.getMenuBackButton(), getVBO()) {
            // Tile 1 is the pressed frame and tile 0 the resting frame.
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                    final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                // if the user pushes on the back button we increase the size to make the button
                // look pressed
                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    setCurrentTileIndex(1);
                    backButtonData.increaseSize(this, getSceneManager().getContext()
                            .getDisplayWidthPortion(0.0025f), 0.5f);
                }
                // if the operation is done, we return to normal the size and play the click sound
                // and go back
                // will be fired only once for each button.
                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    // The shrink, frame reset and click sound happen on every release; only
                    // onBackPressed is limited to the first one.
                    backButtonData.decreaseSize(this, getSceneManager().getContext()
                            .getDisplayWidthPortion(0.0023f), 0.3f);
                    setCurrentTileIndex(0);
                    soundManager.playClick();
                    if (!backButtonData.hasBeenClicked()) {
                        backButtonData.clicked();
                        getSceneManager().getContext().onBackPressed();
                    }
                }

                return true;
            }
        };
        backButtonFace.setScaleCenter(0, 0);
        backButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0023f));

        backButtonFace.setZIndex(50);
        backButtonData.isClickable = true;
        // With getICS() true the button sits a fixed 75 units above the bottom edge, otherwise 1.2
        // of its heights. For an 800 high camera and a 100 high button that gives y = 625 or y =
        // 680.
        if (getSceneManager().getContext().getICS()) {
            backButtonData.setPosition(backButtonFace, new Vector2(
                    backButtonFace.getWidthScaled() * 0.09f, getSceneManager().getContext()
                            .getCameraHeight()
                            - 75
                            - backButtonFace.getHeightScaled()));

        } else {
            backButtonData.setPosition(backButtonFace, new Vector2(
                    backButtonFace.getWidthScaled() * 0.09f, getSceneManager().getContext()
                            .getCameraHeight()
                            - backButtonFace.getHeightScaled() * 1.2f));
        }

        backButtonFace.setUserData(backButtonData);
        registerTouchArea(backButtonFace);
        attachChild(backButtonFace);

        final ElementData musicButtonData = new ElementData(this);

        // we create a sprite face for the changing the music settings
        final AnimatedSprite musicButtonFace = new AnimatedSprite(0, 0,
                resourcesLoader.getMusicButton(), getVBO()) {
            // The setting flips on every ACTION_UP; ACTION_DOWN does nothing.
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                    final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                // if the user pushes on the sound button we change its state.

                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

                } else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    // we change the appearance and the underlying setting to
                    // make sure it reflects the new mode

                    if (defaultSettingsManager.getSound() == true) {
                        // if we click the sound on button, we turn off the sound and update the
                        // settings
                        defaultSettingsManager.setSound(false);
                        // Tile 0 shows music on and tile 1 shows music off; this must match the
                        // initial face chosen below.
                        setCurrentTileIndex(1);
                        getSceneManager().getContext().setToast("Music is off!");
                    } else {
                        // if we click the sound off button, we turn on the sound and update the
                        // settings
                        defaultSettingsManager.setSound(true);
                        setCurrentTileIndex(0);
                        getSceneManager().getContext().setToast("Music is on!");
                    }
                    // make sure we save the settings
                    GameApplication.getInstance().getSettingsManager().save();

                    // The setting is toggled and saved on every tap, but the click sound plays
                    // only on the first one for this button.
                    if (!musicButtonData.hasBeenClicked()) {
                        musicButtonData.clicked();
                        soundManager.playClick();
                    }

                }
                return true;
            }


        };

        // depending if the sound is on or off we display the correct face
        if (defaultSettingsManager.getSound() == true) {
            // the sound is on
            musicButtonFace.setCurrentTileIndex(0);

        } else {
            // the sound is off
            musicButtonFace.setCurrentTileIndex(1);

        }
        // The initial tile is set from the stored setting before layout, so the face matches the
        // saved value when the scene opens.
        musicButtonFace.setScaleCenter(0, 0);
        // All four toggle buttons share the scale 0.0029, so they have equal heights and the 1.1
        // stacking step gives even gaps.
        musicButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0029f));
        // The top edge sits 1.1 heights above 37% of the camera height; with an 800 high camera
        // and an 80 high button, y = 296 - 88 = 208.
        musicButtonFace
                .setPosition(
                        getSceneManager().getContext().getCameraWidth() * 0.5f
                                - musicButtonFace.getWidthScaled() / 2,
                                getSceneManager().getContext().getCameraHeight() * 0.37f
                                - musicButtonFace.getHeightScaled() * 1.1f);
        musicButtonFace.setZIndex(100);
        musicButtonData.isClickable = true;
        musicButtonFace.setUserData(musicButtonData);
        registerTouchArea(musicButtonFace);
        attachChild(musicButtonFace);

        final ElementData sfxButtonData = new ElementData(this);

        // we create a sprite face for the changing the sound effects settings
        final AnimatedSprite sfxButtonFace = new AnimatedSprite(200, 200,
                resourcesLoader.getSfxButton(), getVBO()) {
            // Same toggle pattern as the music button, applied to the SFX setting.
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                    final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                // if the user pushes on the sound button we change its state.

                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

                } else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    // we change the appearance and the underlying setting to
                    // make sure it reflects the new mode

                    if (defaultSettingsManager.getSFX() == true) {
                        // if we click the sfx on button, we turn off the sfx sound and update the
                        // settings
                        defaultSettingsManager.setSFX(false);
                        // Tile 1 means sound effects off and tile 0 means on, the same convention
                        // as the music button.
                        setCurrentTileIndex(1);
                        getSceneManager().getContext().setToast("Sound effects are off!");
                    } else {
                        // if we click the sfx off button, we turn on the sfx sound and update the
                        // settings
                        defaultSettingsManager.setSFX(true);
                        setCurrentTileIndex(0);
                        getSceneManager().getContext().setToast("Sound effects are on!");
                    }
                    // make sure we save the settings
                    GameApplication.getInstance().getSettingsManager().save();

                    // The click sound plays only on the first toggle; later toggles still change
                    // and save the setting.
                    if (!sfxButtonData.hasBeenClicked()) {
                        sfxButtonData.clicked();
                        soundManager.playClick();
                    }

                }
                return true;
            }


        };

        // depending if the sound effects are on or off we display the correct face
        if (defaultSettingsManager.getSFX() == true) {
            // the sound effects are on
            sfxButtonFace.setCurrentTileIndex(0);

        } else {
            // the sound effects are off
            sfxButtonFace.setCurrentTileIndex(1);

        }
        sfxButtonFace.setScaleCenter(0, 0);
        sfxButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0029f));
        // The 200,200 given to the constructor is overwritten here. The button is placed 1.1
        // music-button heights below the music button's top, so the music button must be
        // positioned first. With 80 high buttons the gap is 8.
        sfxButtonFace.setPosition(
                getSceneManager().getContext().getCameraWidth() * 0.5f
                        - sfxButtonFace.getWidthScaled() / 2, musicButtonFace.getY()
                        + musicButtonFace.getHeightScaled() * 1.1f);
        sfxButtonFace.setZIndex(100);
        sfxButtonData.isClickable = true;
        sfxButtonFace.setUserData(sfxButtonData);
        registerTouchArea(sfxButtonFace);
        attachChild(sfxButtonFace);

        final ElementData vibrateButtonData = new ElementData(this);

        // we create a sprite face for the changing the vibration settings
        final AnimatedSprite vibrateButtonFace = new AnimatedSprite(200, 200,
                resourcesLoader.getVibrateButton(), getVBO()) {
            // Same toggle pattern, applied to the vibration setting.
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                    final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                // if the user pushes on the vibrate button we change its state.

                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

                } else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    // we change the appearance and the underlying setting to
                    // make sure it reflects the new mode

                    if (defaultSettingsManager.getVibrate() == true) {
                        // if we click the vibrate on button, we turn off the vibration and
                        // update the
                        // settings
                        defaultSettingsManager.setVibrate(false);
                        // Tile 1 means vibration off and tile 0 means on.
                        setCurrentTileIndex(1);
                        getSceneManager().getContext().setToast("Vibration is off!");
                    } else {
                        // if we click the vibrate off button, we turn on the vibration and
                        // update the settings
                        defaultSettingsManager.setVibrate(true);
                        setCurrentTileIndex(0);
                        getSceneManager().getContext().setToast("Vibration is on!");
                    }
                    // make sure we save the settings
                    GameApplication.getInstance().getSettingsManager().save();

                    // Only the first toggle plays the click sound.
                    if (!vibrateButtonData.hasBeenClicked()) {
                        vibrateButtonData.clicked();
                        soundManager.playClick();
                    }

                }
                return true;
            }


        };

        // depending if the vibrate is on or off we display the correct face
        if (defaultSettingsManager.getVibrate() == true) {
            // the vibration is on
            vibrateButtonFace.setCurrentTileIndex(0);

        } else {
            // the vibration is off
            vibrateButtonFace.setCurrentTileIndex(1);

        }
        vibrateButtonFace.setScaleCenter(0, 0);
        vibrateButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0029f));
        // Depends on sfxButtonFace already being positioned; the stacking step is 1.1 heights.
        vibrateButtonFace.setPosition(
                getSceneManager().getContext().getCameraWidth() * 0.5f
                        - vibrateButtonFace.getWidthScaled() / 2, sfxButtonFace.getY()
                        + sfxButtonFace.getHeightScaled() * 1.1f);
        vibrateButtonFace.setZIndex(100);
        vibrateButtonData.isClickable = true;
        vibrateButtonFace.setUserData(vibrateButtonData);
        registerTouchArea(vibrateButtonFace);
        attachChild(vibrateButtonFace);

        // This is assigned here, and withSync later reads the button's position and height.
        qualityButtonData = new ElementData(this);

        // we create a sprite face for the changing the quality settings
        qualityButtonFace = new AnimatedSprite(200, 200, resourcesLoader.getQualityButton(),
                getVBO()) {
            // Quality 0 is high and 1 is low. Any stored value other than 0 is shown and treated
            // as low, and the next tap sets it to 0.
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                    final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                // if the user pushes on the quality button we change its state.

                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

                } else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    // we change the appearance and the underlying setting
                    // to
                    // make sure it reflects the new mode

                    if (defaultSettingsManager.getQuality() == 0) {
                        // if we click the quality button, we turn off hd quality and
                        // update the
                        // settings
                        defaultSettingsManager.setQuality(1);
                        // Tile 1 is the low-quality face and tile 0 the high-quality face.
                        setCurrentTileIndex(1);
                        getSceneManager().getContext().setToast("Quality is low!");
                    } else {
                        // if we click the quality button, we turn on the hd quality and update
                        // the
                        // settings
                        defaultSettingsManager.setQuality(0);
                        setCurrentTileIndex(0);
                        getSceneManager().getContext().setToast("Quality is high!");
                    }
                    // make sure we save the settings
                    GameApplication.getInstance().getSettingsManager().save();

                    // Only the first toggle plays the click sound.
                    if (!qualityButtonData.hasBeenClicked()) {
                        qualityButtonData.clicked();
                        soundManager.playClick();
                    }

                }

                return true;
            }


        };

        // depending on the qualityness we display the correct face
        if (defaultSettingsManager.getQuality() == 0) {
            // the quality is high
            qualityButtonFace.setCurrentTileIndex(0);

        } else {
            // the quality is low
            qualityButtonFace.setCurrentTileIndex(1);
        }
        qualityButtonFace.setScaleCenter(0, 0);
        qualityButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0029f));
        // The quality button is placed last in the stack, 1.1 vibrate-button heights below the
        // vibrate button's top.
        qualityButtonFace.setPosition(
                getSceneManager().getContext().getCameraWidth() * 0.5f
                        - qualityButtonFace.getWidthScaled() / 2, vibrateButtonFace.getY()
                        + vibrateButtonFace.getHeightScaled() * 1.1f);
        qualityButtonFace.setZIndex(100);
        qualityButtonData.isClickable = true;
        qualityButtonFace.setUserData(qualityButtonData);
        registerTouchArea(qualityButtonFace);
        attachChild(qualityButtonFace);

    }

    /**
     * Requires resourcesLoader, soundManager and qualityButtonFace to be set already, so it is
     * called from init after standardLabes.
     */
    private void withSync() {
        final ElementData facebookLogoutButtonData = new ElementData(this);

        Sprite facebookLogoutButtonFace = new Sprite(0, 0,
                resourcesLoader.getFacebookLogout(), getVBO()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                    final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                // if the user pushes on the logout button we increase the size to make the button
                // look pressed
                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    // The press grows the button from the resting scale of 0.0020 toward 0.0024 of
                    // the display width over 0.5.
                    facebookLogoutButtonData.increaseSize(this, getSceneManager().getContext()
                            .getDisplayWidthPortion(0.0024f), 0.5f);
                }
                // if the operation is done, we return to normal the size, play the click sound
                // and sign out from facebook
                // will be fired only once for each button.
                if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    facebookLogoutButtonData.decreaseSize(this, getSceneManager().getContext()
                            .getDisplayWidthPortion(0.0020f), 0.3f);
                    // The logout steps run only on the first release, because the button is hidden
                    // afterwards.
                    if (!facebookLogoutButtonData.hasBeenClicked()) {
                        facebookLogoutButtonData.clicked();
                        soundManager.playClick();
                        getSceneManager().getContext()
                                .setToast("You have signed out from facebook!");
                        // The facebook listener is cleared before the session is closed.
                        getSceneManager().getContext().setFacebookListener(null);
                        this.setVisible(false);
                        facebookLogoutButtonData.isClickable = false;
                        // The token is cleared only when the active session is not already closed.
                        Session session = Session.getActiveSession();
                        if (!session.isClosed()) {
                            session.closeAndClearTokenInformation();
                        }

                    }
                }

                return true;
            }
        };

        facebookLogoutButtonFace.setScaleCenter(0, 0);
        // The resting scale of 0.0020 is the value the press animation starts from.
        facebookLogoutButtonFace.setScale(getSceneManager().getContext().getDisplayWidthPortion(0.0020f));

        facebookLogoutButtonFace.setZIndex(50);
        facebookLogoutButtonData.isClickable = true;
        // The top edge sits 1.4 quality-button heights below the quality button's top, leaving a
        // gap of 0.4 of a button height.
        facebookLogoutButtonData.setPosition(
                facebookLogoutButtonFace,
                new Vector2(getSceneManager().getContext().getCameraWidth() * 0.5f
                        - facebookLogoutButtonFace.getWidthScaled() / 2, qualityButtonFace.getY()
                        + qualityButtonFace.getHeightScaled() * 1.4f));
        facebookLogoutButtonFace.setUserData(facebookLogoutButtonData);
        // The button is registered like the others so its taps reach onAreaTouched.
        registerTouchArea(facebookLogoutButtonFace);
        attachChild(facebookLogoutButtonFace);
    }
}
