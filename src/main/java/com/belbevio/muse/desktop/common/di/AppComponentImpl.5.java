/*
 * Hands app-wide objects to a service and to fragments, using dagger.android injectors.
 * AppComponentImpl keeps one Provider field per dependency, and its inner injector classes reach
 * those fields through AppComponentImpl.this, so every injector reads the same set. For each
 * fragment type, a Builder is first seeded with the fragment and then built into an injector. That
 * injector's inject() copies provider values into the fragment through static helper methods. The
 * fragment injectors come in two shapes: a base shape, which gets a view-model factory and a
 * back-key handler, and a Tradition shape, which gets five common values plus feature-specific
 * ones.
 */
package com.belbevio.muse.desktop.common.di;
import android.app.Application;
import androidx.lifecycle.ViewModelProvider;
import com.belbevio.muse.desktop.common.di.module.ActivityBindingModule.FragmentSubcomponentBuilder;
import com.belbevio.muse.desktop.common.di.module.AgeTestSubcomponent;
import com.belbevio.muse.desktop.common.di.module.AppStoreModule.AppStoreSubcomponent;
import com.belbevio.muse.desktop.common.di.module.AudioConfigFragmentModule.AudioConfigSubcomponent;
import com.belbevio.muse.desktop.common.di.module.DialogFragmentModule.DialogSubcomponent;
import com.belbevio.muse.desktop.common.di.module.HomeFragmentModule.HomeSubcomponent;
import com.belbevio.muse.desktop.common.di.module.HomePagerFragmentModule.HomePagerSubcomponent;
import com.belbevio.muse.desktop.common.di.module.KtvTraditionHomePagerFragmentModule.KtvTraditionHomePagerSubcomponent;
import com.belbevio.muse.desktop.common.di.module.MainFragmentModule.MainSubcomponent;
import com.belbevio.muse.desktop.common.di.module.MlsServiceModule.MlsServiceSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttConnectAgentFragmentModule.OttConnectAgentSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttConnectAgentNearExpiredFragmentModule.ConnectAgentNearExpiredSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttEthernetFragmentModule.OttEthernetSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttGiftCodeExchangeFragmentModule.OttGiftCodeExchangeSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttHomeFragmentModule.OttHomeSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttSettingMarqueeFragmentModule.OttSettingMarqueeSubcomponent;
import com.belbevio.muse.desktop.common.di.module.OttUDiskPlayFragmentModule.OttUDiskPlaySubcomponent;
import com.belbevio.muse.desktop.common.di.module.PlayListFragmentModule.PlayListSubcomponent;
import com.belbevio.muse.desktop.common.di.module.SongListFragmentModule.SongListSubcomponent;
import com.belbevio.muse.desktop.common.di.module.TabsTraditionDiscoFragmentModule.TabsTraditionDiscoSubcomponent;
import com.belbevio.muse.desktop.common.di.module.TabsTraditionHomeFragmentModule.TabsTraditionHomeSubcomponent;
import com.belbevio.muse.desktop.common.di.module.TabsTraditionSongListFragmentModule.TabsTraditionSongListSubcomponent;
import com.belbevio.muse.desktop.common.di.module.TabsTraditionUDiskPlayFragmentModule.TabsTraditionUDiskPlaySubcomponent;
import com.belbevio.muse.desktop.common.di.module.TraditionDiscoFragmentModule.TraditionDiscoSubcomponent;
import com.belbevio.muse.desktop.common.di.module.TraditionUDiskPlayFragmentModule.TraditionUDiskPlaySubcomponent;
import com.belbevio.muse.desktop.common.di.module.VideoPlayFragmentModule.VideoPlaySubcomponent;
import com.belbevio.muse.desktop.common.di.module.VipExperienceFragmentModule.VipExperienceSubcomponent;
import com.belbevio.muse.desktop.core.AudioSettings;
import com.belbevio.muse.desktop.core.viewmodel.ViewModelFactory;
import com.belbevio.muse.desktop.db.dao.OrderMediaDao;
import com.belbevio.muse.desktop.feature.ad.AdRepository;
import com.belbevio.muse.desktop.feature.key.BackKeyHandler;
import com.belbevio.muse.desktop.feature.license.OttLicenseManager;
import com.belbevio.muse.desktop.feature.disco2.RoomCloseController;
import com.belbevio.muse.desktop.feature.template.SkinPackageManager;
import com.belbevio.muse.desktop.feature.vod.VodController;
import com.belbevio.muse.desktop.ui.base.BaseFragmentInjector;
import com.belbevio.muse.desktop.ui.base.TraditionFragmentInjector;
import com.belbevio.muse.desktop.ui.base.navigation.PageNavigator;
import com.belbevio.muse.desktop.ui.base.qrcode.AgreementNavigator;
import com.belbevio.muse.desktop.ui.ott.disco.DiscoInjector;
import com.belbevio.muse.desktop.ui.ott.license.LicenseFragmentInjector;
import com.belbevio.muse.desktop.ui.ott.license.OttConnectAgentFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttConnectAgentNearExpiredFragment;
import com.belbevio.muse.desktop.ui.ott.license.OttGiftCodeExchangeFragment;
import com.belbevio.muse.desktop.ui.ott.license.VipExperienceFragment;
import com.belbevio.muse.desktop.ui.ott.license.VipExperienceInjector;
import com.belbevio.muse.desktop.ui.ott.setting.audio.AudioConfigFragment;
import com.belbevio.muse.desktop.ui.ott.setting.audio.AudioConfigInjector;
import com.belbevio.muse.desktop.ui.ott.setting.network.ethernet.OttEthernetFragment;
import com.belbevio.muse.desktop.ui.ott.setting.ui.OttSettingMarqueeFragment;
import com.belbevio.muse.desktop.ui.ott.udiskplay.OttUDiskPlayFragment;
import com.belbevio.muse.desktop.ui.ott.udiskplay.UDiskPlayInjector;
import com.belbevio.muse.desktop.ui.tabsTradition.disco.TabsTraditionDiscoFragment;
import com.belbevio.muse.desktop.ui.tabsTradition.udiskplay.TabsTraditionUDiskPlayFragment;
import com.belbevio.muse.desktop.ui.tradition.disco.TraditionDiscoFragment;
import com.belbevio.muse.desktop.ui.tradition.home.KtvTraditionHomePagerFragment;
import com.belbevio.muse.desktop.ui.tradition.udiskplay.TraditionUDiskPlayFragment;
import com.belbevio.muse.desktop.ui.video.VideoController;
import com.belbevio.muse.localserver.MlsService;
import dagger.android.AndroidInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Root component. Its Provider fields are the shared state for every nested injector. Nothing in
 * the nested classes writes these fields, so they must hold their providers before any inject()
 * call runs; otherwise get() dereferences null.
 */
public final class AppComponentImpl implements AppComponent {

	/**
	 * Passed to the Tradition helpers as a plain reference, with no Provider around it, so every
	 * Tradition fragment receives this one Application object.
	 */
	private Application application;
	private Provider<FragmentSubcomponentBuilder.Builder> ageTestBuilderProvider;
	/**
	 * Each fragment injector in this class calls get() on this provider first. The result is cast
	 * so that the ViewModelProvider.Factory overload of the helper is chosen.
	 */
	private Provider<ViewModelFactory> viewModelFactoryProvider;
	private Provider<AgeTestSubcomponent.AgeTestActivitySubcomponent.AgeTestActivityBuilder> ageTestBuilderProvider2;
	private Provider<SkinPackageManager> templateFeature;
	/**
	 * Read by the near-expired license injector and by the three UDisk-play injectors, but not by
	 * the Disco injectors.
	 */
	private Provider<OttLicenseManager> licenseManagerProvider;
	private Provider<AdRepository> adProvider;
	/**
	 * Read in two ways. The audio-config injector calls get() at inject time, while the Tradition
	 * injectors wrap this provider in DoubleCheck.lazy and hand the wrapper over.
	 */
	private Provider<VideoController> videoPlayerProvider2;
	private Provider<OrderMediaDao> databaseProvider2;
	/**
	 * Despite its name, this provider yields a BackKeyHandler. Each base-shape fragment receives
	 * it as its second injected value.
	 */
	private Provider<BackKeyHandler> authRepository;
	/**
	 * Yields the PageNavigator used by the VIP-experience fragment and by every Tradition-shape
	 * fragment.
	 */
	private Provider<PageNavigator> baseNavigator;
	/**
	 * Read only by the audio-config injector.
	 */
	private Provider<AudioSettings> audioSettingsProvider;
	/**
	 * Yields the AgreementNavigator. Each Tradition-shape fragment receives it as its fifth common
	 * value.
	 */
	private Provider<AgreementNavigator> baseFragmentHelper;
	/**
	 * Despite its name, this provider yields a VodController. It is the first feature-specific
	 * value for both the UDisk-play and the Disco fragments.
	 */
	private Provider<VodController> accountFeature;
	/**
	 * Yields the RoomCloseController. It is the last value injected into the UDisk-play and Disco
	 * fragments.
	 */
	private Provider<RoomCloseController> appDataProvider;

	/**
	 * Injects the local-server service rather than a fragment. The module argument is not stored,
	 * so the injector carries no state of its own.
	 */
	private final class MlsServiceInjector implements MlsServiceSubcomponent {
		private MlsServiceInjector(ComponentModule module) {
		}

		@Override
		public void inject(MlsService service) {
			// The injected service that the helper returns is discarded, because inject() only
			// mutates the instance it was given.
			injectFields(service);
		}

		private MlsService injectFields(MlsService service) {
			// Both values are handed over as DoubleCheck.lazy wrappers, so the service gets Lazy
			// objects. The underlying provider's get() runs only when the service first calls
			// get() on a wrapper, and that result is cached for later calls on the same wrapper.
			// If either provider field were still null, DoubleCheck.lazy would throw here.
			com.belbevio.muse.localserver.MlsServiceInjector.setBcFeature(service,
					DoubleCheck.lazy(AppComponentImpl.this.bcFeatureProvider));
			com.belbevio.muse.localserver.MlsServiceInjector.setProvider(service, DoubleCheck.lazy(AppComponentImpl.this.mProvider));
			return service;
		}
	}

	// Activity subcomponent: builders and injectors for the fragments it hosts.
	private final class ActivitySubcomponentImpl implements AgeTestSubcomponent.AgeTestActivitySubcomponent {
		/**
		 * Per-activity providers of Builder objects for further fragment subcomponents. Each
		 * builder handed out must still be seeded with its fragment before build().
		 */
		private Provider<HomeSubcomponent.Builder> homeBuilderProvider;
		private Provider<HomePagerSubcomponent.Builder> homePagerBuilderProvider;
		private Provider<TabsTraditionHomeSubcomponent.Builder> tabsTraditionHomeSubcomponentBuilder;
		private Provider<DialogSubcomponent.Builder> dialogFragmentBuilder;
		private Provider<PlayListSubcomponent.Builder> playListSubcomponentBuilder;
		private Provider<MainSubcomponent.Builder> mainBuilderProvider;
		private Provider<OttHomeSubcomponent.Builder> ottHomeSubcomponentBuilder;
		private Provider<SongListSubcomponent.Builder> songListBuilderProvider;
		private Provider<AppStoreSubcomponent.Builder> appStoreSubcomponentBuilder;
		private Provider<TabsTraditionSongListSubcomponent.Builder> tabsTraditionSongListSubcomponentBuilder;
		private Provider<VideoPlaySubcomponent.Builder> videoPlaySubcomponentBuilder;

		/**
		 * Every builder in this class follows the same contract. seedInstance() stores the fragment, then build()
		 * builds the subcomponent. Calling build() before seedInstance() throws IllegalStateException.
		 */
		private final class EthernetFragmentBuilder extends OttEthernetSubcomponent.Builder {
			/**
			 * Stays null until seedInstance() runs.
			 */
			private OttEthernetFragment fragment;

			@Override
			public AndroidInjector build() {
				// build() returns the raw AndroidInjector type. Delegating to the typed method
				// keeps one place for the null check, so both entry points behave the same.
				return buildInjector();
			}

			public OttEthernetSubcomponent buildInjector() {
				// The message uses the canonical class name, e.g.
				// "com.belbevio.muse.desktop.ui.ott.setting.network.ethernet.OttEthernetFragment must
				// be set".
				if (this.fragment == null) {
					throw new IllegalStateException(OttEthernetFragment.class.getCanonicalName() + " must be set");
				} else {
					// The builder is passed along, but no fragment reference is copied into the
					// injector by this code.
					return new EthernetInjector(this);
				}
			}

			@Override
			public void seedInstance(OttEthernetFragment fragment) {
				// This field is only checked for null in build(). It is what makes the
				// seedInstance()-before-build() order mandatory.
				this.fragment = Preconditions.checkNotNull(fragment);
			}
		}

		/**
		 * Builds the injector for the near-expired license fragment. Unlike the base-only
		 * injectors, that injector adds the license manager.
		 */
		private final class ConnectAgentNearExpiredBuilder extends ConnectAgentNearExpiredSubcomponent.Builder {
			private OttConnectAgentNearExpiredFragment fragment;

			@Override
			public AndroidInjector build() {
				return buildInjector();
			}

			/**
			 * For example, calling build() on a fresh builder throws IllegalStateException with
			 * the message "<canonical class name> must be set", and no injector is created.
			 */
			public ConnectAgentNearExpiredSubcomponent buildInjector() {
				if (this.fragment == null) {
					throw new IllegalStateException(OttConnectAgentNearExpiredFragment.class.getCanonicalName() + " must be set");
				} else {
					return new ConnectAgentNearExpiredInjector(this);
				}
			}

			@Override
			public void seedInstance(OttConnectAgentNearExpiredFragment fragment) {
				// A null argument throws from checkNotNull before the assignment, so an earlier
				// seeded fragment is kept. A second non-null call replaces the first.
				this.fragment = Preconditions.checkNotNull(fragment);
			}
		}

		/**
		 * Base-shape injector with one extra value: the PageNavigator, which the base shape does
		 * not otherwise carry.
		 */
		private final class VipExperienceFragmentInjector implements VipExperienceSubcomponent {
			/**
			 * The builder argument is ignored and the injector holds no state. inject() injects
			 * whichever VipExperienceFragment it is handed, not necessarily the one given to the
			 * builder.
			 */
			private VipExperienceFragmentInjector(VipExperienceFragmentBuilder builder) {
			}

			@Override
			public void inject(VipExperienceFragment vipExperienceFragment) {
				// The helper returns the same fragment, but the returned value is not needed
				// because injection works by mutating the argument.
				injectVipExperienceFragment(vipExperienceFragment);
			}

			private VipExperienceFragment injectVipExperienceFragment(VipExperienceFragment fragment) {
				// The values are set in sequence. If any get() throws, the fields set so far stay
				// set and the later ones are never filled, leaving the fragment partly injected.
				BaseFragmentInjector.inject(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
				BaseFragmentInjector.inject(fragment, (BackKeyHandler) AppComponentImpl.this.authRepository.get());
				// Injected through VipExperienceInjector instead of BaseFragmentInjector. This is
				// the only base-shape fragment here that receives a navigator.
				VipExperienceInjector.inject(fragment, (PageNavigator) AppComponentImpl.this.baseNavigator.get());
				return fragment;
			}
		}

		/**
		 * Same seed-then-build contract. A successful build() yields the three-value VIP injector
		 * above.
		 */
		private final class VipExperienceFragmentBuilder extends VipExperienceSubcomponent.Builder {
			private VipExperienceFragment fragment;

			@Override
			public AndroidInjector build() {
				return buildSubcomponent();
			}

			/**
			 * With a seeded fragment, this returns a new injector on every call, so calling
			 * build() twice gives two separate injector objects.
			 */
			public VipExperienceSubcomponent buildSubcomponent() {
				if (this.fragment == null) {
					throw new IllegalStateException(VipExperienceFragment.class.getCanonicalName() + " must be set");
				} else {
					return new VipExperienceFragmentInjector(this);
				}
			}

			@Override
			public void seedInstance(VipExperienceFragment fragment) {
				this.fragment = Preconditions.checkNotNull(fragment);
			}
		}

		/**
		 * Base shape only: the view-model factory followed by the back-key handler, with no
		 * feature-specific values.
		 */
		private final class ConnectAgentFragmentInjector implements OttConnectAgentSubcomponent {
			private ConnectAgentFragmentInjector(ConnectAgentFragmentBuilder builder) {
			}

			@Override
			public void inject(OttConnectAgentFragment fragment) {
				injectOttConnectAgentFragment(fragment);
			}

			/**
			 * Both values come from get() at the moment inject() runs, not when the injector was
			 * built.
			 */
			private OttConnectAgentFragment injectOttConnectAgentFragment(OttConnectAgentFragment fragment) {
				BaseFragmentInjector.inject(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
				BaseFragmentInjector.inject(fragment, (BackKeyHandler) AppComponentImpl.this.authRepository.get());
				return fragment;
			}
		}

		/**
		 * Builder for the connect-agent injector above. Its fragment field exists only to be
		 * null-checked in buildSubcomponent().
		 */
		private final class ConnectAgentFragmentBuilder extends OttConnectAgentSubcomponent.Builder {
			private OttConnectAgentFragment fragment;

			@Override
			public AndroidInjector build() {
				return buildSubcomponent();
			}

			/**
			 * For example, if seedInstance() was never called, this throws instead of returning an
			 * injector that has nothing tying it to a fragment.
			 */
			public OttConnectAgentSubcomponent buildSubcomponent() {
				if (this.fragment == null) {
					throw new IllegalStateException(OttConnectAgentFragment.class.getCanonicalName() + " must be set");
				} else {
					return new ConnectAgentFragmentInjector(this);
				}
			}

			@Override
			public void seedInstance(OttConnectAgentFragment fragment) {
				this.fragment = Preconditions.checkNotNull(fragment);
			}
		}

		/**
		 * Base-shape injector extended with the audio settings and the video controller, four
		 * values in all.
		 */
		private final class AudioConfigSubcomponentImpl implements AudioConfigSubcomponent {
			private AudioConfigSubcomponentImpl(AudioConfigFragmentBuilder builder) {
			}

			@Override
			public void inject(AudioConfigFragment audioConfigFragment) {
				injectAudioConfigFragment(audioConfigFragment);
			}

			/**
			 * Besides the base pair, gets AudioSettings and VideoController. Here the
			 * VideoController is read with get() and cast, unlike the Tradition fragments, which
			 * pass the provider through DoubleCheck.lazy.
			 */
			private AudioConfigFragment injectAudioConfigFragment(AudioConfigFragment fragment) {
				BaseFragmentInjector.inject(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
				BaseFragmentInjector.inject(fragment, (BackKeyHandler) AppComponentImpl.this.authRepository.get());
				AudioConfigInjector.inject(fragment, (AudioSettings) AppComponentImpl.this.audioSettingsProvider.get());
				AudioConfigInjector.inject(fragment, (VideoController) AppComponentImpl.this.videoPlayerProvider2.get());
				return fragment;
			}
		}

		/**
		 * Builder for the four-value audio-config injector. The usual rule holds: seed first, then
		 * build.
		 */
		private final class AudioConfigFragmentBuilder extends AudioConfigSubcomponent.Builder {
			private AudioConfigFragment fragment;

			@Override
			public AndroidInjector build() {
				return buildSubcomponent();
			}

			public AudioConfigSubcomponent buildSubcomponent() {
				if (this.fragment == null) {
					throw new IllegalStateException(AudioConfigFragment.class.getCanonicalName() + " must be set");
				} else {
					return new AudioConfigSubcomponentImpl(this);
				}
			}

			@Override
			public void seedInstance(AudioConfigFragment fragment) {
				this.fragment = Preconditions.checkNotNull(fragment);
			}
		}

		/**
		 * Base shape plus the license manager, three values in all.
		 */
		private final class ConnectAgentNearExpiredInjector implements ConnectAgentNearExpiredSubcomponent {
			private ConnectAgentNearExpiredInjector(ConnectAgentNearExpiredBuilder builder) {
			}

			@Override
			public void inject(OttConnectAgentNearExpiredFragment fragment) {
				injectOttConnectAgentNearExpiredFragment(fragment);
			}

			private OttConnectAgentNearExpiredFragment injectOttConnectAgentNearExpiredFragment(OttConnectAgentNearExpiredFragment fragment) {
				BaseFragmentInjector.inject(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
				BaseFragmentInjector.inject(fragment, (BackKeyHandler) AppComponentImpl.this.authRepository.get());
				// Goes through LicenseFragmentInjector, a separate helper from the one that set
				// the base pair.
				LicenseFragmentInjector.inject(fragment,
						(OttLicenseManager) AppComponentImpl.this.licenseManagerProvider.get());
				return fragment;
			}
		}

		/**
		 * Builder for the Ott UDisk-play injector. The fragment must be seeded before build(), or
		 * IllegalStateException is thrown.
		 */
		private final class OttUDiskPlayFragmentBuilder extends OttUDiskPlaySubcomponent.Builder {
			private OttUDiskPlayFragment fragment;

			@Override
			public AndroidInjector build() {
				return buildSubcomponent();
			}

			public OttUDiskPlaySubcomponent buildSubcomponent() {
				if (this.fragment == null) {
					throw new IllegalStateException(OttUDiskPlayFragment.class.getCanonicalName() + " must be set");
				} else {
					return new OttUDiskPlayFragmentInjector(this);
				}
			}

			@Override
			public void seedInstance(OttUDiskPlayFragment fragment) {
				this.fragment = Preconditions.checkNotNull(fragment);
			}
		}

		/**
		 * Tradition-shape injector. It sets the five common values and then three UDisk-play
		 * values, eight in all.
		 */
		private final class OttUDiskPlayFragmentInjector implements OttUDiskPlaySubcomponent {
			private OttUDiskPlayFragmentInjector(OttUDiskPlayFragmentBuilder builder) {
			}

			@Override
			public void inject(OttUDiskPlayFragment ottUDiskPlayFragment) {
				injectOttUDiskPlayFragment(ottUDiskPlayFragment);
			}

			private OttUDiskPlayFragment injectOttUDiskPlayFragment(OttUDiskPlayFragment fragment) {
				// The first five calls are the Tradition common set, in this order: factory,
				// Application, lazy video controller, PageNavigator, AgreementNavigator. The four
				// Tradition-shape injectors below repeat this order.
				TraditionFragmentInjector.inject(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
				TraditionFragmentInjector.inject(fragment, AppComponentImpl.this.application);
				// Passed as the result of DoubleCheck.lazy on the provider, not read with get(). The
				// overload used here takes whatever that call returns, not a VideoController.
				TraditionFragmentInjector.inject(fragment, DoubleCheck.lazy(AppComponentImpl.this.videoPlayerProvider2));
				TraditionFragmentInjector.inject(fragment, (PageNavigator) AppComponentImpl.this.baseNavigator.get());
				TraditionFragmentInjector.inject(fragment, (AgreementNavigator) AppComponentImpl.this.baseFragmentHelper.get());
				// The UDisk-play values are the VodController, the license manager and the
				// RoomCloseController, set in that order after the common set.
				UDiskPlayInjector.inject(fragment,
						(VodController) AppComponentImpl.this.accountFeature.get());
				UDiskPlayInjector.inject(fragment,
						(OttLicenseManager) AppComponentImpl.this.licenseManagerProvider.get());
				UDiskPlayInjector.inject(fragment,
						(RoomCloseController) AppComponentImpl.this.appDataProvider.get());
				return fragment;
			}
		}

		/**
		 * The build method has a different name, but the contract is the same: build() delegates to
		 * it, and it throws if seedInstance() was never called.
		 */
		private final class GiftCodeExchangeFragmentBuilder extends OttGiftCodeExchangeSubcomponent.Builder {
			/**
			 * Null until seedInstance() runs; checked by the build method below.
			 */
			private OttGiftCodeExchangeFragment fragment;

			@Override
			public AndroidInjector build() {
				// Delegates to a build method with a longer name, but the outcome is the same:
				// either an injector or an IllegalStateException.
				return buildGiftCodeExchangeFragmentInjector();
			}

			public OttGiftCodeExchangeSubcomponent buildGiftCodeExchangeFragmentInjector() {
				if (this.fragment == null) {
					throw new IllegalStateException(OttGiftCodeExchangeFragment.class.getCanonicalName() + " must be set");
				} else {
					return new GiftCodeExchangeFragmentInjector(this);
				}
			}

			@Override
			public void seedInstance(OttGiftCodeExchangeFragment fragment) {
				this.fragment = Preconditions.checkNotNull(fragment);
			}
		}

		/**
		 * Tradition-shape injector for the tabs Disco fragment. After the five common values, it
		 * adds only the VodController and the RoomCloseController, with no license manager, seven
		 * values in all.
		 */
		private final class TabsDiscoFragmentInjector implements TabsTraditionDiscoSubcomponent {
			private TabsDiscoFragmentInjector(TabsDiscoFragmentBuilder builder) {
			}

			@Override
			public void inject(TabsTraditionDiscoFragment fragment) {
				injectTabsTraditionDiscoFragment(fragment);
			}

			/**
			 * If a get() call throws partway through, the fields already set stay set and the
			 * remaining ones are not filled.
			 */
			private TabsTraditionDiscoFragment injectTabsTraditionDiscoFragment(TabsTraditionDiscoFragment fragment) {
				TraditionFragmentInjector.inject(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
				TraditionFragmentInjector.inject(fragment, AppComponentImpl.this.application);
				TraditionFragmentInjector.inject(fragment, DoubleCheck.lazy(AppComponentImpl.this.videoPlayerProvider2));
				TraditionFragmentInjector.inject(fragment, (PageNavigator) AppComponentImpl.this.baseNavigator.get());
				TraditionFragmentInjector.inject(fragment, (AgreementNavigator) AppComponentImpl.this.baseFragmentHelper.get());
				DiscoInjector.inject(fragment,
						(VodController) AppComponentImpl.this.accountFeature.get());
				// This is the last value set, so the fragment is fully injected only once this
				// call returns.
				DiscoInjector.inject(fragment, (RoomCloseController) AppComponentImpl.this.appDataProvider.get());
				return fragment;
			}
		}

		/**
		 * Builder for the seven-value tabs Disco injector. It follows the same seed-then-build
		 * contract.
		 */
		private final class TabsDiscoFragmentBuilder extends TabsTraditionDiscoSubcomponent.Builder {
			private TabsTraditionDiscoFragment fragment;

			@Override
			public AndroidInjector build() {
				return buildSubcomponent();
			}

			/**
			 * For example, an unseeded builder throws IllegalStateException naming
			 * TabsTraditionDiscoFragment, and nothing is constructed.
			 */
			public TabsTraditionDiscoSubcomponent buildSubcomponent() {
				if (this.fragment == null) {
					throw new IllegalStateException(TabsTraditionDiscoFragment.class.getCanonicalName() + " must be set");
				} else {
					return new TabsDiscoFragmentInjector(this);
				}
			}

			@Override
			public void seedInstance(TabsTraditionDiscoFragment fragment) {
				this.fragment = Preconditions.checkNotNull(fragment);
			}
		}

		/**
		 * Tradition-shape UDisk-play injector. It receives the same eight values, in the same
		 * order, as the Ott and tabs UDisk-play injectors.
		 */
		private final class TraditionUDiskPlayFragmentInjector implements TraditionUDiskPlaySubcomponent {
			private TraditionUDiskPlayFragmentInjector(TraditionUDiskPlayFragmentBuilder builder) {
			}

			@Override
			public void inject(TraditionUDiskPlayFragment fragment) {
				injectTraditionUDiskPlayFragment(fragment);
			}

			/**
			 * Each get() runs at inject time, so values are fetched again for every fragment that
			 * is injected.
			 */
			private TraditionUDiskPlayFragment injectTraditionUDiskPlayFragment(TraditionUDiskPlayFragment fragment) {
				TraditionFragmentInjector.inject(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
				TraditionFragmentInjector.inject(fragment, AppComponentImpl.this.application);
				TraditionFragmentInjector.inject(fragment, DoubleCheck.lazy(AppComponentImpl.this.videoPlayerProvider2));
				TraditionFragmentInjector.inject(fragment, (PageNavigator) AppComponentImpl.this.baseNavigator.get());
				TraditionFragmentInjector.inject(fragment, (AgreementNavigator) AppComponentImpl.this.baseFragmentHelper.get());
				UDiskPlayInjector.inject(fragment,
						(VodController) AppComponentImpl.this.accountFeature.get());
				UDiskPlayInjector.inject(fragment,
						(OttLicenseManager) AppComponentImpl.this.licenseManagerProvider.get());
				UDiskPlayInjector.inject(fragment,
						(RoomCloseController) AppComponentImpl.this.appDataProvider.get());
				return fragment;
			}
		}

		/**
		 * Builder for the tabs UDisk-play injector, which carries eight values.
		 */
		private final class TabsUDiskPlayFragmentBuilder extends TabsTraditionUDiskPlaySubcomponent.Builder {
			private TabsTraditionUDiskPlayFragment fragment;

			@Override
			public AndroidInjector build() {
				return buildSubcomponent();
			}

			/**
			 * Returns a new injector only when a fragment has been seeded; otherwise it throws
			 * IllegalStateException.
			 */
			public TabsTraditionUDiskPlaySubcomponent buildSubcomponent() {
				if (this.fragment == null) {
					throw new IllegalStateException(TabsTraditionUDiskPlayFragment.class.getCanonicalName() + " must be set");
				} else {
					return new TabsUDiskPlayFragmentInjector(this);
				}
			}

			@Override
			public void seedInstance(TabsTraditionUDiskPlayFragment fragment) {
				this.fragment = Preconditions.checkNotNull(fragment);
			}
		}

		/**
		 * Builder for the settings-marquee injector. It follows the same contract as the other
		 * builders.
		 */
		private final class SettingMarqueeFragmentBuilder extends OttSettingMarqueeSubcomponent.Builder {
			private OttSettingMarqueeFragment fragment;

			@Override
			public AndroidInjector build() {
				return buildSubcomponent();
			}

			public OttSettingMarqueeSubcomponent buildSubcomponent() {
				if (this.fragment == null) {
					throw new IllegalStateException(OttSettingMarqueeFragment.class.getCanonicalName() + " must be set");
				} else {
					return new SettingMarqueeFragmentInjector(this);
				}
			}

			@Override
			public void seedInstance(OttSettingMarqueeFragment fragment) {
				this.fragment = Preconditions.checkNotNull(fragment);
			}
		}

		/**
		 * Base shape only: the view-model factory and the back-key handler.
		 */
		private final class SettingMarqueeFragmentInjector implements OttSettingMarqueeSubcomponent {
			private SettingMarqueeFragmentInjector(SettingMarqueeFragmentBuilder builder) {
			}

			@Override
			public void inject(OttSettingMarqueeFragment ottSettingMarqueeFragment) {
				injectOttSettingMarqueeFragment(ottSettingMarqueeFragment);
			}

			/**
			 * The two values are set in order, factory first. If either get() throws, the fragment
			 * is left partly injected.
			 */
			private OttSettingMarqueeFragment injectOttSettingMarqueeFragment(OttSettingMarqueeFragment fragment) {
				BaseFragmentInjector.inject(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
				BaseFragmentInjector.inject(fragment, (BackKeyHandler) AppComponentImpl.this.authRepository.get());
				return fragment;
			}
		}

		/**
		 * Tradition-shape UDisk-play injector for the tabs variant. Its values match those of the
		 * other two UDisk-play injectors.
		 */
		private final class TabsUDiskPlayFragmentInjector implements TabsTraditionUDiskPlaySubcomponent {
			private TabsUDiskPlayFragmentInjector(TabsUDiskPlayFragmentBuilder builder) {
			}

			@Override
			public void inject(TabsTraditionUDiskPlayFragment fragment) {
				injectTabsTraditionUDiskPlayFragment(fragment);
			}

			/**
			 * Same eight calls in the same order as the Ott UDisk-play injector: five common
			 * values, then VodController, license manager and RoomCloseController.
			 */
			private TabsTraditionUDiskPlayFragment injectTabsTraditionUDiskPlayFragment(TabsTraditionUDiskPlayFragment fragment) {
				TraditionFragmentInjector.inject(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
				TraditionFragmentInjector.inject(fragment, AppComponentImpl.this.application);
				TraditionFragmentInjector.inject(fragment, DoubleCheck.lazy(AppComponentImpl.this.videoPlayerProvider2));
				TraditionFragmentInjector.inject(fragment, (PageNavigator) AppComponentImpl.this.baseNavigator.get());
				TraditionFragmentInjector.inject(fragment, (AgreementNavigator) AppComponentImpl.this.baseFragmentHelper.get());
				UDiskPlayInjector.inject(fragment,
						(VodController) AppComponentImpl.this.accountFeature.get());
				UDiskPlayInjector.inject(fragment,
						(OttLicenseManager) AppComponentImpl.this.licenseManagerProvider.get());
				UDiskPlayInjector.inject(fragment,
						(RoomCloseController) AppComponentImpl.this.appDataProvider.get());
				return fragment;
			}
		}

		/**
		 * Builder for the home-pager subcomponent. Its field has a different name but plays the
		 * same role as the fragment fields in the other builders.
		 */
		private final class HomePagerFragmentBuilder extends KtvTraditionHomePagerSubcomponent.Builder {
			private KtvTraditionHomePagerFragment ktvHomeFragment;

			@Override
			public AndroidInjector build() {
				return buildHomePagerFragmentSubcomponent();
			}

			/**
			 * For example, if seedInstance() was never called, ktvHomeFragment is null and this
			 * throws IllegalStateException naming KtvTraditionHomePagerFragment.
			 */
			public KtvTraditionHomePagerSubcomponent buildHomePagerFragmentSubcomponent() {
				if (this.ktvHomeFragment == null) {
					throw new IllegalStateException(KtvTraditionHomePagerFragment.class.getCanonicalName() + " must be set");
				} else {
					return new HomePagerFragmentComponent(this);
				}
			}

			@Override
			public void seedInstance(KtvTraditionHomePagerFragment fragment) {
				// A null argument throws NullPointerException from checkNotNull, and the previous
				// value is kept.
				this.ktvHomeFragment = Preconditions.checkNotNull(fragment);
			}
		}

		/**
		 * Builder for the Tradition UDisk-play injector, which carries eight values.
		 */
		private final class TraditionUDiskPlayFragmentBuilder extends TraditionUDiskPlaySubcomponent.Builder {
			private TraditionUDiskPlayFragment fragment;

			@Override
			public AndroidInjector build() {
				return buildSubcomponent();
			}

			/**
			 * Returns a new eight-value injector when a fragment has been seeded; otherwise it
			 * throws IllegalStateException.
			 */
			public TraditionUDiskPlaySubcomponent buildSubcomponent() {
				if (this.fragment == null) {
					throw new IllegalStateException(TraditionUDiskPlayFragment.class.getCanonicalName() + " must be set");
				} else {
					return new TraditionUDiskPlayFragmentInjector(this);
				}
			}

			@Override
			public void seedInstance(TraditionUDiskPlayFragment fragment) {
				this.fragment = Preconditions.checkNotNull(fragment);
			}
		}

		/**
		 * Tradition-shape Disco injector. It receives the same seven values, in the same order, as
		 * the tabs Disco injector.
		 */
		private final class TraditionDiscoFragmentInjector implements TraditionDiscoSubcomponent {
			private TraditionDiscoFragmentInjector(TraditionDiscoBuilder builder) {
			}

			@Override
			public void inject(TraditionDiscoFragment fragment) {
				injectTraditionDiscoFragment(fragment);
			}

			/**
			 * The five common Tradition values come first, then the two Disco values through
			 * DiscoInjector.
			 */
			private TraditionDiscoFragment injectTraditionDiscoFragment(TraditionDiscoFragment fragment) {
				TraditionFragmentInjector.inject(fragment, (ViewModelProvider.Factory) AppComponentImpl.this.viewModelFactoryProvider.get());
				TraditionFragmentInjector.inject(fragment, AppComponentImpl.this.application);
				TraditionFragmentInjector.inject(fragment, DoubleCheck.lazy(AppComponentImpl.this.videoPlayerProvider2));
				TraditionFragmentInjector.inject(fragment, (PageNavigator) AppComponentImpl.this.baseNavigator.get());
				TraditionFragmentInjector.inject(fragment, (AgreementNavigator) AppComponentImpl.this.baseFragmentHelper.get());
				DiscoInjector.inject(fragment,
						(VodController) AppComponentImpl.this.accountFeature.get());
				// RoomCloseController is set last, matching the tabs Disco injector.
				DiscoInjector.inject(fragment, (RoomCloseController) AppComponentImpl.this.appDataProvider.get());
				return fragment;
			}
		}
	}
}
