/*
 * Runs the in-mission screen. loadScreens builds the player craft, terrain, gun, the theme's level
 * set, HUD images and a four-page pause menu; syncTimer applies held keys and advances the world;
 * render draws the 3D scene; update draws the 2D overlays on top. Mission progress lives in the
 * inherited flags bits: 2 pauses and shows the menu, 4, 8 and 16 mark the boss being added,
 * prepared and started as the spawn count passes 25, 28 and 29, 32 marks the boss beaten, 64 the
 * player lost, and 128 the results page. A ProgressBar shows the level, boss, outcome and result
 * texts, and handleKey moves to the next stage when confirm is pressed after the bar has finished.
 * buildStatusText turns kills, shots, accuracy and damage into a score and three medal ratings and
 * saves them through Game.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class GameplayScreen extends GameStateBase {
	/**
	 * Milliseconds left on the level 8 countdown. It falls only while DesertBossLogic.timerRunning
	 * is set, stops falling once below zero, and update draws it in whole seconds.
	 */
	private long countdownMs;
	/**
	 * Combo count captured by drawHud during an 850 ms message window. 0 shows nothing, 1 and 2
	 * each pick their own text, and 3 or more share a third.
	 */
	private int lastMessageIndex;
	private Level menu;
	private Image digitsImage, healthLifeImage, scoreImage;
	private Image powerupNukeImage, powerupInvincibleImage, powerupHealthImage;
	private Image powerupMg4sImage, powerupMg3sImage, powerupMg3Image, powerupMg2Image;
	/**
	 * Slide-in offset for the two HUD panels. It starts at the health panel's width and is cut to
	 * three quarters on each drawHud call until it reaches 0.
	 */
	private int scrollOffset;
	/**
	 * Reused scratch point. World positions are set into it and projected to screen coordinates
	 * for the boss health bar and the kill scores.
	 */
	private ScreenPoint aimPoint;
	private ProgressBar progressBar;
	private int backgroundColor;
	/**
	 * Power-up type 1 to 7 from setPowerUp, which picks the icon drawHud blinks; any other value
	 * shows no icon.
	 */
	private byte powerUp;
	private Image medalMissionGoldImage, medalMissionSilverImage, medalMissionBronzeImage;
	private Image medalAgilityGoldImage, medalAgilitySilverImage, medalAgilityBronzeImage;
	private Image medalAccuracyGoldImage, medalAccuracySilverImage, medalAccuracyBronzeImage;
	private Random random;
	/**
	 * Milliseconds until the next random draw in syncTimer, reset to a value from 4000 to 11999.
	 */
	private long spawnTimer;
	/**
	 * Lowered by deltaTime on every unpaused syncTimer call. A fire press is taken only while it
	 * is negative, and the gun fires while it is above 1000.
	 */
	private long fireCooldown;
	/**
	 * Set by buildStatusText, so the results page is built only once per load.
	 */
	private boolean statusShown;
	private long messageTimer;
	/**
	 * On levels below 9, a false value makes update slide the progress bar down off screen instead
	 * of drawing it in place.
	 */
	private boolean progressActive;
	private long hintTimer;
	/**
	 * Blink phase for the power-up icon. The icon is drawn while this is negative, and it is reset
	 * to 250 once it drops under -250, so the icon shows and hides in turns of about 250 ms.
	 */
	private long hintBlinkTimer;
	/**
	 * Set when the level 8 countdown runs out. It also makes update mark the mission as lost.
	 */
	private boolean timeUpFired;
	private boolean nukeArmed;
	/**
	 * Holds a 4096-scaled rating while buildStatusText picks medals, then a 0 to 100 value for the
	 * results bars. The two fields below follow the same rule.
	 */
	private int accuracyPercent;
	private int agilityPercent;
	private int missionPercent;
	private boolean initialized = false;

	/**
	 * Starts a 4000 ms icon hint. A hintBlinkTimer of 0 makes the icon appear on the first drawHud
	 * call. Type 7 also arms the nuke, which the next accepted fire press in syncTimer spends.
	 */
	public final void setPowerUp(byte powerUp) {
		this.powerUp = powerUp;
		this.hintTimer = 4000L;
		this.hintBlinkTimer = 0L;
		if (powerUp == 7) {
			this.nukeArmed = true;
		}
	}

	/**
	 * The first call builds everything and returns 100. While initialized stays true, later calls
	 * return the sum of the GameWorld and LevelLoader load progress instead.
	 */
	public final int loadScreens() {
		if (!this.initialized) {
			PlayerState.maxHealth = 350;
			this.aimPoint = new ScreenPoint();
			MeshModel heliModel = Resources.load(509);
			heliModel.setAnimation(0);
			heliModel.setScale(18000, 18000, 18000);
			Model rotorModel = Resources.load(508);
			rotorModel.setScale(18000, 18000, 18000);
			Model shadowModel = Resources.load(538);
			shadowModel.setScale(18000, 18000, 18000);
			Model markerModel = Resources.load(5002);
			GameWorld.shipController = new PlayerHelicopter(heliModel, rotorModel, shadowModel, markerModel);
			Game.renderer.apply(GameWorld.shipController.getCameraNode());
			// The player starts at 400 health with its damage tally cleared. buildStatusText later
			// turns that tally into the agility rating, and drawHud scales the health bar against
			// 400.
			GameWorld.getPlayerShip().setHealth(400);
			((PlayerState) GameWorld.getPlayerShip()).resetDamageTaken();
			GameWorld.add(new Terrain(Resources.load(5001)));
			Model bulletModel;
			(bulletModel = Model.create(128, 80, 96, 96, 112, 100, 80, (byte) 2)).setTexture(Resources.loadTexture(2));
			bulletModel.mode = 1;
			ParticleEmitter emitter;
			(emitter = new ParticleEmitter(1, Resources.loadTexture(2), 128, 96, 48, 128, 80, 1024, 500, 250)).model
					.mode = 1;
			PlayerUnit unit;
			(unit = new PlayerUnit(80, 12000, 2000, 15, 120, bulletModel, Game.renderer, emitter)).level = Game.gunLevel;
			GameWorld.setGun(unit);
			// Theme 0, 1 or 2 picks the level set and the colour render fills behind the scene.
			// Any other theme starts no level and leaves backgroundColor at its previous value.
			switch (Game.getTheme()) {
			case 0:
				GameWorld.startLevel(Game.currentLevel, new DesertLevelSet());
				this.backgroundColor = 12622948;
				break;
			case 1:
				GameWorld.startLevel(Game.currentLevel, new ArcticLevelSet());
				this.backgroundColor = 14086899;
				break;
			case 2:
				GameWorld.startLevel(Game.currentLevel, new OceanLevelSet());
				this.backgroundColor = 277100;
				break;
			default:
				break;
			}

			// If any image fails to load, the catch ignores the exception and every later line in
			// this block is skipped. The remaining images stay null, scrollOffset keeps its old
			// value and ImageCache.load is not called.
			try {
				this.digitsImage = Image.createImage("/contentHeliStrike/interface/hud/hud_num.png");
				this.healthLifeImage = Image.createImage("/contentHeliStrike/interface/hud/display_healthlife.png");
				this.scoreImage = Image.createImage("/contentHeliStrike/interface/hud/display_score.png");
				this.powerupMg2Image = Image.createImage("/contentHeliStrike/interface/hud/powerup_mg2.png");
				this.powerupMg3Image = Image.createImage("/contentHeliStrike/interface/hud/powerup_mg3.png");
				this.powerupMg3sImage = Image.createImage("/contentHeliStrike/interface/hud/powerup_mg3s.png");
				this.powerupMg4sImage = Image.createImage("/contentHeliStrike/interface/hud/powerup_mg4s.png");
				this.powerupHealthImage = Image.createImage("/contentHeliStrike/interface/hud/powerup_health.png");
				this.powerupInvincibleImage = Image.createImage("/contentHeliStrike/interface/hud/powerup_invincible.png");
				this.powerupNukeImage = Image.createImage("/contentHeliStrike/interface/hud/powerup_nuke.png");
				this.medalAccuracyBronzeImage = Image.createImage("/contentHeliStrike/interface/medal_accuracy_bronze_s.png");
				this.medalAccuracySilverImage = Image.createImage("/contentHeliStrike/interface/medal_accuracy_silver_s.png");
				this.medalAccuracyGoldImage = Image.createImage("/contentHeliStrike/interface/medal_accuracy_gold_s.png");
				this.medalAgilityBronzeImage = Image.createImage("/contentHeliStrike/interface/medal_agility_bronze_s.png");
				this.medalAgilitySilverImage = Image.createImage("/contentHeliStrike/interface/medal_agility_silver_s.png");
				this.medalAgilityGoldImage = Image.createImage("/contentHeliStrike/interface/medal_agility_gold_s.png");
				this.medalMissionBronzeImage = Image.createImage("/contentHeliStrike/interface/medal_mission_bronze_s.png");
				this.medalMissionSilverImage = Image.createImage("/contentHeliStrike/interface/medal_mission_silver_s.png");
				this.medalMissionGoldImage = Image.createImage("/contentHeliStrike/interface/medal_mission_gold_s.png");
				// The health panel begins fully off screen by its own width; drawHud then slides
				// both panels in.
				this.scrollOffset = this.healthLifeImage.getWidth();
				ImageCache.load();
			} catch (Exception ignored) {
			}

			this.random = new Random();
			// The first random draw comes 4000 ms after start, and fireCooldown at 0 lets the
			// first press through after one tick.
			this.spawnTimer = 4000L;
			this.fireCooldown = 0L;

			// Kills per enemy kind are cleared here. Both the HUD score and buildStatusText sum
			// them, weighted by Game.scoreWeights.
			for (int index = 0; index < Game.kills.length; ++index) {
				Game.kills[index] = 0;
			}

			this.hintBlinkTimer = 0L;
			this.hintTimer = 0L;
			GameWorld.setContactHealthChange(-10);
			// totalShots is cleared here and later divides the kill total in buildStatusText.
			// comboHits feeds the combo messages in drawHud.
			Game.totalShots = 0;
			Game.comboHits = 0;
			this.nukeArmed = false;
			this.statusShown = false;
			LevelLoader.begin(Game.currentLevel);

			// Levels 0 to 8 open with text 28 plus the level, so level 3 shows text 31. Level 9
			// and above show an empty bar. The bar fills the screen below its top third, with a 5
			// px side margin.
			this.progressBar = Game.currentLevel < 9
					? new ProgressBar(5, Game.height / 3, Game.width - 10, Game.height - Game.height / 3 - 20,
							Texts.get(28 + Game.currentLevel))
					: new ProgressBar(5, Game.height / 3, Game.width - 10, Game.height - Game.height / 3 - 20, "");

			this.progressBar.reset();
			this.progressActive = false;
			// 120000 ms is a two-minute countdown, used only on level 8.
			this.countdownMs = 120000L;
			this.timeUpFired = false;
			this.menu = new Level();

			// One select button is shared as the left soft key of all four pages.
			Button selectKey = new Button(null, true, 68);

			// Page 0: pause menu
			Menu mainPage = new MenuItem();
			CommandList mainItems;
			(mainItems = new ArrayCommandList()).add(new Command(new Action() {
				public final boolean isEnabled() {
					return true;
				}

				public final void run() {
					Game.navigator.setCurrent(Game.screens[1]);
				}
			}, Texts.get(62)));
			// The page indices given to LevelAction follow the order of the menu.add calls below:
			// 2 is the sound and vibration page and 1 is the quit page. showPage(3) in handleKey
			// depends on the same order.
			mainItems.add(new Command(new LevelAction(this.menu, 2), Texts.get(2)));
			mainItems.add(new Command(new Action() {
				public final boolean isEnabled() {
					return true;
				}

				public final void run() {
					Game.navigator.setCurrent(Game.screens[2]);
				}
			}, Texts.get(63)));
			mainItems.add(new Command(new LevelAction(this.menu, 1), Texts.get(5)));
			mainPage.commands = mainItems;
			// Clearing bit 2 leaves the pause menu, so update and syncTimer go back to normal
			// play.
			mainPage.rightButton = new Button(new Action() {
				public final boolean isEnabled() {
					return true;
				}

				public final void run() {
					GameplayScreen.this.setFlags(0L, 2L);
				}
			}, false, 71);
			mainPage.leftButton = selectKey;
			this.menu.add(mainPage);

			// Page 1: quit confirmation
			Menu quitPage = new MenuItem();
			CommandList quitItems;
			(quitItems = new ArrayCommandList()).add(new Command(new Action() {
				public final boolean isEnabled() {
					// Because isEnabled returns false, this entry only shows text 13 above the two
					// choices and does nothing when run.
					return false;
				}

				public final void run() {
				}
			}, Texts.get(13)));
			quitItems.add(new Command(new Action() {
				public final boolean isEnabled() {
					return true;
				}

				public final void run() {
					// Ends the whole application.
					Game.midlet.notifyDestroyed();
				}
			}, Texts.get(14)));
			quitItems.add(new Command(new LevelAction(this.menu, 0), Texts.get(15)));
			quitPage.commands = quitItems;
			quitPage.rightButton = new Button(new LevelAction(this.menu, 0), false, 70);
			quitPage.leftButton = selectKey;
			this.menu.add(quitPage);

			// Page 2: sound and vibration options
			Menu optionsPage = new MenuItem();
			CommandList optionItems;
			(optionItems = new ArrayCommandList()).add(new ToggleEntry(new ToggleAction() {
				public final boolean isOn() {
					return Game.musicOn;
				}

				public final boolean isEnabled() {
					return true;
				}

				public final void run() {
					Game.musicOn = !Game.musicOn;
					// When turned on, music starts if it is not already playing; when turned off,
					// it is stopped.
					if (Game.musicOn && !Game.music.isPlaying()) {
						Game.music.play();
					} else {
						Game.music.stop();
					}
				}
			}, 6));
			optionItems.add(new ToggleEntry(new ToggleAction() {
				public final boolean isOn() {
					return Game.vibrateOn;
				}

				public final boolean isEnabled() {
					return true;
				}

				public final void run() {
					Game.vibrateOn = !Game.vibrateOn;
				}
			}, 7));
			optionsPage.commands = optionItems;
			optionsPage.rightButton = new Button(new LevelAction(this.menu, 0), false, 70);
			optionsPage.leftButton = selectKey;
			this.menu.add(optionsPage);

			// Page 3: shown after the mission has been lost
			Menu endPage = new MenuItem();
			CommandList endItems;
			(endItems = new ArrayCommandList()).add(new Command(new Action() {
				public final boolean isEnabled() {
					return true;
				}

				public final void run() {
					Game.navigator.setCurrent(Game.screens[1]);
				}
			}, Texts.get(62)));
			endItems.add(new Command(new Action() {
				public final boolean isEnabled() {
					return true;
				}

				public final void run() {
					Game.navigator.setCurrent(Game.screens[2]);
				}
			}, Texts.get(63)));
			// Unlike the other pages, no right button is set here. After a loss this page offers
			// no soft key back to play, only the two screen changes.
			endPage.commands = endItems;
			endPage.leftButton = selectKey;
			this.menu.add(endPage);
			// Setting initialized last makes every later call skip this block until release clears
			// it again.
			this.initialized = true;
			return 100;
		}

		// Reached only after the first build, so it reports the load progress of the already
		// started world and level.
		return GameWorld.getLoadProgress() + LevelLoader.getProgress(Game.currentLevel);
	}

	/**
	 * Draws the 2D overlay for the frame and advances the mission's flag stages. syncTimer does
	 * the movement and the world update.
	 */
	public final void update() {
		// Paused: draw the soft key bar and the menu only
		if ((super.flags & 2L) != 0L) {
			Game.graphics.setColor(-13421773);
			Game.graphics.fillRect(0, Game.height - 18, Game.width, 18);
			Game.graphics.setColor(0);
			Game.graphics.drawLine(0, Game.height - 18, Game.width, Game.height - 18);
			Game.graphics.setColor(-11184811);
			Game.graphics.drawLine(0, Game.height - 17, Game.width, Game.height - 17);
			this.menu.draw();
			return;
		}

		// The boss stages run while the world is not exploding and the level 8 timer has not run
		// out, or after the mission has already ended. Otherwise the else branch marks the mission
		// lost; because it sets bit 64, that branch runs only once.
		if (!GameWorld.isExploding() && !this.timeUpFired || (super.flags & 96L) != 0L) {
			// Only one branch of this chain runs per call, and an earlier branch wins while its
			// bit is clear. So a spawn count that jumps past 29 still adds, prepares and starts
			// the boss on three successive calls.
			if (Game.currentLevel < 9 && GameWorld.getSpawnCount() > 25L && (super.flags & 4L) == 0L) {
				switch (Game.getTheme()) {
				case 0:
					// On the desert theme, level 8 gets FinalBossUnit instead of the usual desert
					// boss.
					if (Game.currentLevel == 8) {
						GameWorld.add(new FinalBossUnit());
					} else {
						GameWorld.add(new DesertBossUnit());
					}
					break;
				case 1:
					GameWorld.add(new ArcticBossUnit());
					break;
				case 2:
					GameWorld.add(new OceanBossUnit());
					break;
				default:
					break;
				}

				this.setFlags(4L, 0L);

			} else if (Game.currentLevel < 9 && GameWorld.getSpawnCount() > 28L && (super.flags & 8L) == 0L) {
				GameWorld.shipController.prepareBoss();
				this.setFlags(8L, 0L);
				// The boss warning text is 37 plus the level, shown in place of the level text.
				this.progressBar.textId = 37 + Game.currentLevel;
				this.progressBar.reset();
				this.progressBar.setY(Game.height / 3);
				this.progressActive = true;

			} else if (Game.currentLevel < 9 && GameWorld.getSpawnCount() > 29L && (super.flags & 16L) == 0L) {
				this.setFlags(16L, 0L);
				GameWorld.shipController.startBoss();
				switch (Game.getTheme()) {
				case 0:
					DesertBossLogic.activate();
					break;
				case 1:
					ArcticBossLogic.active = true;
					break;
				case 2:
					OceanBossLogic.active = true;
					break;
				default:
					break;
				}

				// Setting progressActive to false lets the warning bar slide away once the fight
				// begins.
				this.progressActive = false;

			} else if (Game.currentLevel < 9 && (super.flags & 16L) != 0L && (super.flags & 96L) == 0L) {

				// The code treats items[0] as the boss. While it lives, its health bar is drawn;
				// once the list is empty or that unit is dead, the mission is marked won.
				if (!GameWorld.getEnemies().isEmpty() && !GameWorld.getEnemies().items[0].isDead()) {
					// Boss health bar above the boss
					Unit boss;
					if ((boss = GameWorld.getEnemies().items[0]) != null && boss.getHealth() > 0) {
						this.aimPoint.set(boss.getShipX(), boss.getShipY(), boss.getShipZ());
						if (Game.renderer.project(this.aimPoint)) {
							Game.graphics.setColor(-7829368);
							// A 20 px bar is centred on the projected point, Game.width / 8 above
							// it. Its filled width is health * 20 / max, so 150 of 600 health
							// fills 5 px.
							Game.graphics.fillRect(this.aimPoint.x - 10, this.aimPoint.y - (Game.width >> 3), 20, 2);
							Game.graphics.setColor(-12287);
							Game.graphics.fillRect(this.aimPoint.x - 10, this.aimPoint.y - (Game.width >> 3),
									boss.getHealth() * 20 / boss.getMaxHealth(), 2);
						}
					}

				} else {
					// Marks the mission won and shows text 47. The player is shielded from then
					// on, and the gun level is saved for the next mission.
					this.setFlags(32L, 0L);
					this.progressBar.textId = 47;
					this.progressBar.reset();
					this.progressBar.setY(Game.height / 3);
					this.progressActive = true;
					((PlayerState) GameWorld.getPlayerShip()).shielded = true;
					Game.gunLevel = GameWorld.getGunLevel();
				}

			}
		} else {
			// Marks the mission lost. The craft is destroyed, the carried gun level is reset to 0,
			// and the loss text is 46 below level 9 or 84 from level 9 on.
			this.setFlags(64L, 0L);
			GameWorld.shipController.destroy();
			Game.gunLevel = 0;
			if (Game.currentLevel < 9) {
				this.progressBar.textId = 46;
			} else {
				this.progressBar.textId = 84;
			}

			this.progressBar.reset();
			this.progressBar.setY(Game.height / 3);
			this.progressActive = true;
		}

		if (Game.currentLevel < 9) {
			// Once the level has begun spawning, an inactive bar moves down by deltaTime / 4
			// pixels per call until it leaves the screen; a 40 ms frame moves it 10 px.
			if (!this.progressActive && GameWorld.getSpawnCount() != 0L) {
				if (this.progressBar.getY() < Game.height) {
					this.progressBar.setY(this.progressBar.getY() + (int) (super.deltaTime >> 2));
					this.progressBar.draw();
				}

			} else {
				// In any end stage (bits 32, 64 or 128), a soft key strip with text 71 sits under
				// the bar.
				if ((super.flags & 224L) != 0L) {
					Game.graphics.setColor(-13421773);
					Game.graphics.fillRect(0, Game.height - 18, Game.width, 18);
					Game.graphics.setColor(0);
					Game.graphics.drawLine(0, Game.height - 18, Game.width, Game.height - 18);
					Game.graphics.setColor(-11184811);
					Game.graphics.drawLine(0, Game.height - 17, Game.width, Game.height - 17);
					Game.graphics.setColor(9145227);
					Game.graphics.drawString(Texts.get(71), 2, Game.height
							- Game.font.getHeight() - 1, 0);
				}

				this.progressBar.draw();
				// The results bars appear once the results text has finished. Each row fills its
				// rating's 0 to 100 share of width - 20 px and marks the bronze, silver and gold
				// thresholds used by buildStatusText.
				if ((super.flags & 128L) != 0L && this.progressBar.isFinished()) {
					Game.graphics.setColor(-5767168);
					Game.graphics.fillRect(10, 17 + 4 * Game.font.getHeight(),
							this.accuracyPercent * (Game.width - 20) / 100, 4);
					Game.graphics.setColor(-12287);
					Game.graphics.drawRect(10, 17 + 4 * Game.font.getHeight(),
							Game.width - 20, 4);
					// Tick positions are the 4096-scaled thresholds applied to width - 20. For a
					// width of 176 that gives 1000 * 156 / 4096 = 38, 1900 → 72 and 2800 → 106.
					int bronzeX = 1000 * (Game.width - 20) / 4096;
					int silverX = 1900 * (Game.width - 20) / 4096;
					int goldX = 2800 * (Game.width - 20) / 4096;
					Game.graphics.drawLine(bronzeX, 17 + 4 * Game.font.getHeight(),
							bronzeX, 17 + 4 * Game.font.getHeight() + 4);
					Game.graphics.drawLine(silverX, 17 + 4 * Game.font.getHeight(),
							silverX, 17 + 4 * Game.font.getHeight() + 4);
					Game.graphics.drawLine(goldX, 17 + 4 * Game.font.getHeight(),
							goldX, 17 + 4 * Game.font.getHeight() + 4);
					// Each medal icon is centred between its own tick and the next; the gold icon
					// is centred between the gold tick and width - 10. With the ticks above, the
					// bronze icon centres at x = 55.
					Game.graphics.drawImage(this.medalAccuracyBronzeImage,
							bronzeX + (silverX - bronzeX >> 1)
									- (this.medalAccuracyBronzeImage.getWidth() >> 1),
							4 + 4 * Game.font.getHeight(), 0);
					Game.graphics.drawImage(this.medalAccuracySilverImage,
							silverX + (goldX - silverX >> 1)
									- (this.medalAccuracySilverImage.getWidth() >> 1),
							4 + 4 * Game.font.getHeight(), 0);
					Game.graphics.drawImage(this.medalAccuracyGoldImage,
							goldX + (Game.width - 10 - goldX >> 1)
									- (this.medalAccuracyGoldImage.getWidth() >> 1),
							4 + 4 * Game.font.getHeight(), 0);
					Game.graphics.setColor(-5767168);
					Game.graphics.fillRect(10, 17 + 7 * Game.font.getHeight(),
							this.agilityPercent * (Game.width - 20) / 100, 4);
					Game.graphics.setColor(-12287);
					Game.graphics.drawRect(10, 17 + 7 * Game.font.getHeight(),
							Game.width - 20, 4);
					bronzeX = 1000 * (Game.width - 20) / 4096;
					silverX = 2000 * (Game.width - 20) / 4096;
					goldX = 3000 * (Game.width - 20) / 4096;
					Game.graphics.drawLine(bronzeX, 17 + 7 * Game.font.getHeight(),
							bronzeX, 17 + 7 * Game.font.getHeight() + 4);
					Game.graphics.drawLine(silverX, 17 + 7 * Game.font.getHeight(),
							silverX, 17 + 7 * Game.font.getHeight() + 4);
					Game.graphics.drawLine(goldX, 17 + 7 * Game.font.getHeight(),
							goldX, 17 + 7 * Game.font.getHeight() + 4);
					Game.graphics.drawImage(this.medalAgilityBronzeImage,
							bronzeX + (silverX - bronzeX >> 1)
									- (this.medalAgilityBronzeImage.getWidth() >> 1),
							4 + 7 * Game.font.getHeight(), 0);
					Game.graphics.drawImage(this.medalAgilitySilverImage,
							silverX + (goldX - silverX >> 1)
									- (this.medalAgilitySilverImage.getWidth() >> 1),
							4 + 7 * Game.font.getHeight(), 0);
					Game.graphics.drawImage(this.medalAgilityGoldImage,
							goldX + (Game.width - 10 - goldX >> 1)
									- (this.medalAgilityGoldImage.getWidth() >> 1),
							4 + 7 * Game.font.getHeight(), 0);
					Game.graphics.setColor(-5767168);
					Game.graphics.fillRect(10, 17 + 10 * Game.font.getHeight(),
							this.missionPercent * (Game.width - 20) / 100, 4);
					Game.graphics.setColor(-12287);
					Game.graphics.drawRect(10, 17 + 10 * Game.font.getHeight(),
							Game.width - 20, 4);
					// The mission rating uses higher thresholds, 2900, 3400 and 3900, matching the
					// checks in buildStatusText.
					bronzeX = 2900 * (Game.width - 20) / 4096;
					silverX = 3400 * (Game.width - 20) / 4096;
					goldX = 3900 * (Game.width - 20) / 4096;
					Game.graphics.drawLine(bronzeX, 17 + 10 * Game.font.getHeight(),
							bronzeX, 17 + 10 * Game.font.getHeight() + 4);
					Game.graphics.drawLine(silverX, 17 + 10 * Game.font.getHeight(),
							silverX, 17 + 10 * Game.font.getHeight() + 4);
					Game.graphics.drawLine(goldX, 17 + 10 * Game.font.getHeight(),
							goldX, 17 + 10 * Game.font.getHeight() + 4);
					Game.graphics.drawImage(this.medalMissionBronzeImage,
							bronzeX + (silverX - bronzeX >> 1)
									- (this.medalMissionBronzeImage.getWidth() >> 1),
							4 + 10 * Game.font.getHeight(), 0);
					Game.graphics.drawImage(this.medalMissionSilverImage,
							silverX + (goldX - silverX >> 1)
									- (this.medalMissionSilverImage.getWidth() >> 1),
							4 + 10 * Game.font.getHeight(), 0);
					Game.graphics.drawImage(this.medalMissionGoldImage,
							goldX + (Game.width - 10 - goldX >> 1)
									- (this.medalMissionGoldImage.getWidth() >> 1),
							4 + 10 * Game.font.getHeight(), 0);
				}
			}

			if (Game.currentLevel == 8 && DesertBossLogic.timerRunning) {
				// The countdown stops once it is below zero, and timeUpFired makes the time-up
				// signal fire only once.
				if (this.countdownMs < 0L) {
					if (!this.timeUpFired) {
						DesertBossLogic.timeUp = true;
						this.timeUpFired = true;
					}
				} else {
					this.countdownMs -= super.deltaTime;
				}

				// The seconds shown are truncated: 119960 ms shows 119, and a small negative
				// remainder shows 0.
				TextRenderer.draw(Texts.get(64) + " " + (int) (this.countdownMs / 1000L), true, 0, 4, (byte) 18);
			}
		} else if (this.progressActive) {
			this.progressBar.draw();
		}

		// The HUD is hidden once the craft is dead or any end stage has begun.
		if (GameWorld.shipController.isAlive() && (super.flags & 224L) == 0L) {
			this.drawHud();
		}
	}

	/**
	 * Clears the frame to the theme colour, then lets the renderer draw the world's objects and
	 * the craft's trail, using the screen's activeTime.
	 */
	public final void render() {
		Game.graphics.setColor(this.backgroundColor);
		Game.graphics.fillRect(0, 0, Game.width, Game.height);
		Game.renderer.bind(Game.graphics);
		GameWorld.addRenderables();
		GameWorld.shipController.trail.render();
		Game.renderer.render(super.activeTime);
		Game.renderer.unbind(Game.graphics);
	}

	public final void onFlagsChanged(long setBits, long clearedBits) {
	}

	/**
	 * Per-tick input and simulation. While paused, only ImageCache.frameTime receives the elapsed
	 * time and the world is not advanced.
	 */
	public final void syncTimer() {
		if ((super.flags & 2L) != 0L) {
			ImageCache.frameTime = (int) super.deltaTime;
		} else {
			if (GameWorld.shipController.isAlive() && (super.flags & 96L) == 0L) {
				// Each mask pairs two of the key codes handleKey uses: 8208 is 8192 | 16, 16448 is
				// 16384 | 64, 32772 is 32768 | 4 and 65792 is 65536 | 256.
				if ((super.keyBits & 8208L) != 0L) {
					GameWorld.shipController.moveLeft((int) super.deltaTime);
				}

				if ((super.keyBits & 16448L) != 0L) {
					GameWorld.shipController.moveRight((int) super.deltaTime);
				}

				if ((super.keyBits & 32772L) != 0L) {
					GameWorld.shipController.moveUp((int) super.deltaTime);
				}

				if ((super.keyBits & 65792L) != 0L) {
					GameWorld.shipController.moveDown((int) super.deltaTime);
				}

			}

			if ((super.keyBits & 4194304L) != 0L) {
				System.gc();
			}

			this.fireCooldown -= super.deltaTime;
			// Fire needs keys 32 or 4096, a negative cooldown, a living craft and no end stage. A
			// held key therefore gives a 2000 ms burst and then a 1000 ms gap before the next
			// press is taken.
			if ((super.keyBits & 4128L) != 0L && this.fireCooldown < 0L && GameWorld.shipController.isAlive() && (super.flags & 96L) == 0L) {
				// Once setPowerUp has armed the nuke, the next shot deals a
				// huge loss of health to every enemy instead of a plain shot.
				if (this.nukeArmed) {
					this.nukeArmed = false;

					// Every slot of items gets a -1000000 health change. The nuke path also sets
					// the 3000 ms cooldown, so a normal burst follows it.
					for (int index = 0; !GameWorld.getEnemies().isEmpty() && index < GameWorld.getEnemies().items.length; ++index) {
						GameWorld.getEnemies().items[index].applyHealthChange(-1000000);
					}

					GameWorld.shipController.triggerNuke();
					this.fireCooldown = 3000L;
				} else {
					this.fireCooldown = 3000L;
					// A fire press also restarts the random timer at 4000 to 11999 ms.
					this.spawnTimer = this.random.nextInt(8000) + 4000L;
				}
			}

			// The gun fires for the first 2000 ms of each 3000 ms cooldown.
			if (this.fireCooldown > 1000L) {
				GameWorld.fireGun();
			}

			// The ship controller gets zero elapsed time once the level 0 to 8 spawn count reaches
			// 30, and after a loss.
			if (Game.currentLevel <= 8 && GameWorld.getSpawnCount() >= 30L || (super.flags & 64L) != 0L) {
				GameWorld.shipController.update(0);
			} else {
				GameWorld.shipController.update((int) super.deltaTime);
			}

			GameWorld.update((int) super.deltaTime);
			this.spawnTimer -= super.deltaTime;
			// When the timer runs out, one value from 0 to 7 is drawn and discarded, and the timer
			// is reset to 4000 to 11999 ms.
			if (this.spawnTimer < 0L) {
				this.random.nextInt(8);
				this.spawnTimer = this.random.nextInt(8000) + 4000L;
			}

		}
	}

	/**
	 * While paused, keys move through the menu. Otherwise confirm advances the end stages and key
	 * 262144 opens the pause menu.
	 */
	public final void handleKey(int key) {
		if ((super.flags & 2L) != 0L) {
			// Up and left codes move back, down and right codes move forward, and the three
			// confirm codes run the current entry.
			switch (key) {
				case 4:
				case 16:
				case 8192:
				case 32768:
					this.menu.previous();
					return;
				case 32:
				case 4096:
				case 131072:
					this.menu.confirm();
					// Confirm is always followed by select, which puts the cursor of the page now
					// shown on an entry it can rest on.
					this.menu.select();
					return;
				case 64:
				case 256:
				case 16384:
				case 65536:
					this.menu.next();
					return;
				case 262144:
					this.menu.back();
			}

		} else {
			switch (key) {
			case 32:
			case 4096:
			case 131072:
				// Stages are checked from last to first. Bit 128 is tested before bit 32 because
				// both are set on the results page, and each step waits for the bar to finish.
				if ((super.flags & 128L) != 0L && this.progressBar.isFinished()) {
					// Levels below 8 go on to screens[4]. Level 8 and above go to the ending
					// screen marked as won.
					if (Game.currentLevel < 8) {
						Game.navigator.setCurrent(Game.screens[4]);
					} else {
						EndingScreen.won = true;
						Game.navigator.setCurrent(Game.screens[8]);
					}
				} else if ((super.flags & 32L) != 0L && this.progressBar.isFinished() && !this.statusShown) {
					this.setFlags(128L, 0L);
					this.progressBar.setY(10);
					this.progressBar.setHeight(Game.height - 20);
					this.progressBar.setText(this.buildStatusText());
					this.progressBar.reset();
				} else if ((super.flags & 64L) != 0L && Game.currentLevel > 8 && this.progressBar.isFinished()) {
					Game.navigator.setCurrent(Game.screens[6]);
				} else if ((super.flags & 64L) != 0L && this.progressBar.isFinished()) {
					if (Game.currentLevel == 8) {
						EndingScreen.won = false;
						Game.navigator.setCurrent(Game.screens[8]);
						return;
					}

					// Other losses open the end menu page in the paused state; a loss on level 8
					// instead goes to the ending screen marked as lost.
					this.menu.showPage(3);
					this.setFlags(2L, 0L);
				}
				break;
			case 262144:
				this.setFlags(2L, 0L);
			}

		}
	}

	/**
	 * Clearing initialized makes the next loadScreens call build everything again.
	 */
	public final void release() {
		this.scoreImage = null;
		this.healthLifeImage = null;
		this.digitsImage = null;
		this.powerupNukeImage = null;
		this.powerupInvincibleImage = null;
		this.powerupHealthImage = null;
		this.powerupMg4sImage = null;
		this.powerupMg3sImage = null;
		this.powerupMg3Image = null;
		this.powerupMg2Image = null;
		this.random = null;
		this.aimPoint = null;
		// The world and the level loader are shut down along with this screen's images, so a later
		// load starts from a fresh world.
		GameWorld.shutdown();
		LevelLoader.clear();
		this.progressBar = null;
		ImageCache.unload();
		this.initialized = false;
		// menu is set to null at the end of this method, so a second release, or one before
		// loadScreens has run, skips this call.
		if (this.menu != null) {
			this.menu.release();
		}

		this.medalMissionGoldImage = null;
		this.medalMissionSilverImage = null;
		this.medalMissionBronzeImage = null;
		this.medalAgilityGoldImage = null;
		this.medalAgilitySilverImage = null;
		this.medalAgilityBronzeImage = null;
		this.medalAccuracyGoldImage = null;
		this.medalAccuracySilverImage = null;
		this.medalAccuracyBronzeImage = null;
		this.menu = null;
	}

	/**
	 * Works out the mission's score and ratings, records medals and progress through Game, and
	 * returns the text for the results page.
	 */
	private String buildStatusText() {
		this.statusShown = true;
		int score = 0;

		for (int index = 0; index < Game.kills.length; ++index) {
			// The score is the kills of each kind times that kind's weight. For example, 3 kills
			// at weight 50 plus 2 at weight 100 gives 350.
			score += Game.kills[index] * Game.scoreWeights[index];
		}

		Game.scores[Game.currentLevel] = score;
		this.accuracyPercent = GameWorld.getGun().getAccuracy();
		// Because + binds tighter than <<, this is (400 + damageTaken) * 4096 / 400. A tally of 0
		// gives 4096, a tally of -100 gives 3072, and results below zero are clamped to 0.
		this.agilityPercent = (400 + ((PlayerState) GameWorld.getPlayerShip()).damageTaken << 12) / 400;
		this.agilityPercent = this.agilityPercent > 0 ? this.agilityPercent : 0;
		this.missionPercent = 0;

		for (int index = 0; index < Game.kills.length; ++index) {
			this.missionPercent += Game.kills[index];
		}

		// Kills per shot, scaled by 4096. For example, 30 kills from 40 shots gives 3072, which
		// earns bronze.
		this.missionPercent = (this.missionPercent << 12) / Game.totalShots;
		// Bronze, silver and gold medal bits for each of the three ratings
		short medalBits = 0;
		// Each rating earns at most one medal. Accuracy uses bits 0, 4 and 8, agility bits 1, 5
		// and 9, and mission bits 2, 6 and 10, with bronze, silver and gold in that order.
		if (this.accuracyPercent > 2800) {
			medalBits = 256;
		} else if (this.accuracyPercent > 1900) {
			medalBits = 16;
		} else if (this.accuracyPercent > 1000) {
			medalBits = 1;
		}

		if (this.agilityPercent > 3000) {
			medalBits |= 0x200;
		} else if (this.agilityPercent > 2000) {
			medalBits |= 0x20;
		} else if (this.agilityPercent > 1000) {
			medalBits |= 2;
		}

		if (this.missionPercent > 3900) {
			medalBits |= 0x400;
		} else if (this.missionPercent > 3400) {
			medalBits |= 0x40;
		} else if (this.missionPercent > 2900) {
			medalBits |= 4;
		}

		// OR-ing keeps medals won in earlier runs of this level. MissionScreen gets only this
		// run's bits.
		Game.medalFlags[Game.currentLevel] |= medalBits;
		((MissionScreen) Game.screens[4]).medalFlags = medalBits;
		// Unlocks the next level if it is not already unlocked, then saves.
		Game.maxLevel = Game.maxLevel < (short) (Game.currentLevel + 1) ? (short) (Game.currentLevel + 1) : Game.maxLevel;
		Game.saveProgress();
		// Dividing by 40.96 turns the 4096 scale into percent, capped at 100; for example, 3072
		// becomes 75.
		this.accuracyPercent = (int) (this.accuracyPercent / 40.96F);
		this.accuracyPercent = this.accuracyPercent < 100 ? this.accuracyPercent : 100;
		this.agilityPercent = (int) (this.agilityPercent / 40.96F);
		this.agilityPercent = this.agilityPercent < 100 ? this.agilityPercent : 100;
		this.missionPercent = (int) (this.missionPercent / 40.96F);
		this.missionPercent = this.missionPercent < 100 ? this.missionPercent : 100;
		// The blank lines leave room for the three rating rows that update draws over this text.
		return Texts.get(49) + " " + score + "\n\n\n" + Texts.get(50) + " " + this.accuracyPercent + "%\n\n\n\n\n"
				+ Texts.get(51) + " " + this.agilityPercent + "%\n\n\n\n\n" + Texts.get(52) + " "
				+ this.missionPercent + "%\n\n\n\n\n";
	}

	/**
	 * Draws the value with its right end at x, walking the digits from last to first. Characters
	 * '0' to '9' take glyph 8 * d from the strip, and any other character, such as a minus sign,
	 * is skipped.
	 */
	public final void drawScoreRight(int value, int x, int y) {
		String text = "" + value;
		int offset = 0;

		// The offset moves left by the digit's width before drawing. For 305, the 5 is drawn at x
		// - 5, the 0 at x - 11 and the 3 at x - 16.
		for (int index = text.length() - 1; index >= 0; --index) {
			int sourceX;
			switch (text.charAt(index)) {
			case 48:
				offset -= 6;
				sourceX = 0;
				break;
			case 49:
				offset -= 3;
				sourceX = 8;
				break;
			case 50:
				offset -= 5;
				sourceX = 16;
				break;
			case 51:
				offset -= 5;
				sourceX = 24;
				break;
			case 52:
				offset -= 6;
				sourceX = 32;
				break;
			case 53:
				offset -= 5;
				sourceX = 40;
				break;
			case 54:
				offset -= 6;
				sourceX = 48;
				break;
			case 55:
				offset -= 5;
				sourceX = 56;
				break;
			case 56:
				offset -= 5;
				sourceX = 64;
				break;
			case 57:
				offset -= 6;
				sourceX = 72;
				break;
			default:
				continue;
			}

			// Each glyph cell is 8 px wide, but advances are 3 to 6 px, so neighbouring cells
			// overlap.
			Game.graphics.drawRegion(this.digitsImage, sourceX, 0, 8, this.digitsImage.getHeight(), 0, x + offset, y, 0);
		}

	}

	/**
	 * Same glyph strip as drawScoreRight, but drawn left to right from x. For 25, the 2 is drawn
	 * at x and the 5 at x + 5.
	 */
	public final void drawScoreLeft(int value, int x, int y) {
		String text = "" + value;
		int offset = 0;

		for (int index = 0; index < text.length(); ++index) {
			int sourceX;
			int advance;
			switch (text.charAt(index)) {
			case 48:
				sourceX = 0;
				advance = 6;
				break;
			case 49:
				sourceX = 8;
				advance = 3;
				break;
			case 50:
				sourceX = 16;
				advance = 5;
				break;
			case 51:
				sourceX = 24;
				advance = 5;
				break;
			case 52:
				sourceX = 32;
				advance = 6;
				break;
			case 53:
				sourceX = 40;
				advance = 5;
				break;
			case 54:
				sourceX = 48;
				advance = 6;
				break;
			case 55:
				sourceX = 56;
				advance = 5;
				break;
			case 56:
				sourceX = 64;
				advance = 5;
				break;
			case 57:
				sourceX = 72;
				advance = 6;
				break;
			default:
				continue;
			}

			Game.graphics.drawRegion(this.digitsImage, sourceX, 0, 8, this.digitsImage.getHeight(), 0, x + offset, y, 0);
			offset += advance;
		}

	}

	/**
	 * Draws the kill scores, the sliding health and score panels, the blinking power-up icon and
	 * the combo message. It is called only while the craft lives and no end stage has begun.
	 */
	public final void drawHud() {
		if (!GameWorld.getEnemies().isEmpty()) {
			Unit[] enemies = GameWorld.getEnemies().items;

			for (int index = 0; index < enemies.length; ++index) {
				// Every enemy at zero health or below shows its kind's score weight next to its
				// projected position.
				if (enemies[index].getHealth() <= 0) {
					this.aimPoint.set(enemies[index].getShipX(), enemies[index].getShipY(), enemies[index].getShipZ());
					if (Game.renderer.project(this.aimPoint)) {
						this.drawScoreLeft(Game.scoreWeights[enemies[index].getKind()], this.aimPoint.x - 5, this.aimPoint.y);
					}
				}
			}
		}

		if (this.scrollOffset != 0) {
			// Integer three-quarter steps always reach 0. For example, a 40 px panel goes 30, 22,
			// 16, 12, 9, 6, 4, 3, 2, 1, 0.
			this.scrollOffset = this.scrollOffset * 3072 >> 12;
		}

		Game.graphics.drawImage(this.healthLifeImage, Game.width - this.healthLifeImage.getWidth() + this.scrollOffset,
				Game.height - this.healthLifeImage.getHeight(), 0);
		Game.graphics.drawImage(this.scoreImage, -this.scrollOffset, Game.height - this.scoreImage.getHeight(), 0);
		Game.graphics.setColor(-12287);
		// The health bar is up to 31 px wide for 400 health, so 200 health fills 15 px.
		Game.graphics.fillRect(Game.width - this.healthLifeImage.getWidth() + this.scrollOffset + 14,
				Game.height - this.healthLifeImage.getHeight() + 5, GameWorld.getPlayerShip().getHealth() * 31 / 400, 5);
		int score = 0;

		for (int index = 0; index < Game.kills.length; ++index) {
			score += Game.kills[index] * Game.scoreWeights[index];
		}

		// The score is recomputed from the kill counts every frame, right-aligned to x = 59 as the
		// panel slides in.
		this.drawScoreRight(score, 59 - this.scrollOffset, Game.height - 12);
		// The hint runs for 4000 ms from setPowerUp.
		if (this.hintTimer > 0L) {
			this.hintTimer -= super.deltaTime;
			this.hintBlinkTimer -= super.deltaTime;
			if (this.hintBlinkTimer < 0L) {
				switch (this.powerUp) {
				case 1:
					Game.graphics.drawImage(this.powerupMg2Image, Game.width - this.powerupMg2Image.getWidth() - 1, 1, 0);
					break;
				case 2:
					Game.graphics.drawImage(this.powerupMg3Image, Game.width - this.powerupMg3Image.getWidth() - 1, 1, 0);
					break;
				case 3:
					Game.graphics.drawImage(this.powerupMg3sImage, Game.width - this.powerupMg3sImage.getWidth() - 1, 1, 0);
					break;
				case 4:
					Game.graphics.drawImage(this.powerupMg4sImage, Game.width - this.powerupMg4sImage.getWidth() - 1, 1, 0);
					break;
				case 5:
					Game.graphics.drawImage(this.powerupHealthImage, Game.width - this.powerupHealthImage.getWidth() - 1, 1, 0);
					break;
				case 6:
					Game.graphics.drawImage(this.powerupInvincibleImage, Game.width - this.powerupInvincibleImage.getWidth() - 1, 1, 0);
					break;
				case 7:
					Game.graphics.drawImage(this.powerupNukeImage, Game.width - this.powerupNukeImage.getWidth() - 1, 1, 0);
				}
			}

			if (this.hintBlinkTimer < -250L) {
				this.hintBlinkTimer = 250L;
			}
		}

		// Hits landed while no window is open start an 850 ms window, but the count is cleared.
		// Hits counted during the window raise lastMessageIndex and restart the window, and when
		// it expires the count goes back to 0.
		if (this.messageTimer > 0L) {
			this.messageTimer -= super.deltaTime;
			if (Game.comboHits > this.lastMessageIndex) {
				this.lastMessageIndex = Game.comboHits;
				this.messageTimer = 850L;
			}
		} else {
			if (Game.comboHits > 0) {
				this.messageTimer = 850L;
			}

			Game.comboHits = this.lastMessageIndex = 0;
		}

		// lastMessageIndex picks the combo text: 1 gives text 65, 2 gives 66, and 3 or more give
		// 67.
		switch (this.lastMessageIndex) {
		case 0:
			return;
		case 1:
			TextRenderer.draw(Texts.get(65), true, 0, 4, (byte) 18);
			return;
		case 2:
			TextRenderer.draw(Texts.get(66), true, 0, 4, (byte) 18);
			return;
		default:
			TextRenderer.draw(Texts.get(67), true, 0, 4, (byte) 18);
		}
	}
}
