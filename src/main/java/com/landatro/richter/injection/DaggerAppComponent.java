/*
 * Wires the app's object graph. A Builder supplies a NetworkModule, and initialize turns its
 * provider methods into a chain in which OkHttpClient and Gson feed Retrofit, which feeds APIs.
 * The inject overloads then place presenters, use cases or the APIs into activities and services.
 * The network objects are memoized once per component through DoubleCheck, while repositories, use
 * cases and presenters are built fresh on each request. Obtain the component through
 * builder().build() or create(); the inject methods rely on initialize having run in the
 * constructor.
 */
package com.landatro.richter.injection;

import com.google.gson.Gson;
import com.landatro.richter.domain.CloudRepository;
import com.landatro.richter.domain.usecase.ForceUpdateUsecase;
import com.landatro.richter.domain.usecase.GetProvinces;
import com.landatro.richter.domain.usecase.GetSettingsUseCase;
import com.landatro.richter.domain.usecase.GetSubscribedProvinces;
import com.landatro.richter.domain.usecase.SendFcmTokenUseCase;
import com.landatro.richter.domain.usecase.SendSettingsUseCase;
import com.landatro.richter.presentation.settings.SettingsPresenter;
import com.landatro.richter.presentation.settings.SettingssActivity;
import com.landatro.richter.presentation.settings.SettingssActivity_MembersInjector;
import com.landatro.richter.presentation.splash.SplashActivity;
import com.landatro.richter.presentation.splash.SplashActivity_MembersInjector;
import com.landatro.richter.presentation.splash.SplashPresenter;
import com.landatro.richter.service.SendFcmTokenToServerService;
import com.landatro.richter.service.SendFcmTokenToServerService_MembersInjector;
import com.landatro.richter.service.ServiceHelper;
import com.landatro.richter.service.ServiceHelper_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each of these four providers is assigned once in initialize and wrapped by DoubleCheck, so one
   * component hands out a single OkHttpClient, Gson, Retrofit and APIs.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<APIs> provideServiceProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static AppComponent create() {
    return new Builder().build();
  }

  /**
   * Not cached: every caller gets its own CloudRepository, though all of them share the one APIs
   * instance held by provideServiceProvider.
   */
  private CloudRepository getCloudRepository() {
    return new CloudRepository(provideServiceProvider.get());
  }

  private SendFcmTokenUseCase getSendFcmTokenUseCase() {
    return new SendFcmTokenUseCase(getCloudRepository());
  }

  private ForceUpdateUsecase getForceUpdateUsecase() {
    return new ForceUpdateUsecase(getCloudRepository());
  }

  /**
   * Two separate repositories are created here, because each use-case getter calls
   * getCloudRepository on its own.
   */
  private SplashPresenter getSplashPresenter() {
    return new SplashPresenter(getForceUpdateUsecase(), getSendFcmTokenUseCase());
  }

  private GetProvinces getGetProvinces() {
    return new GetProvinces(getCloudRepository());
  }

  private GetSubscribedProvinces getGetSubscribedProvinces() {
    return new GetSubscribedProvinces(getCloudRepository());
  }

  private GetSettingsUseCase getGetSettingsUseCase() {
    return new GetSettingsUseCase(getCloudRepository());
  }

  private SendSettingsUseCase getSendSettingsUseCase() {
    return new SendSettingsUseCase(getCloudRepository());
  }

  /**
   * Each of the four use cases receives a distinct CloudRepository, and a new SettingsPresenter is
   * made for every activity injected.
   */
  private SettingsPresenter getSettingsPresenter() {
    return new SettingsPresenter(
        getGetProvinces(),
        getGetSubscribedProvinces(),
        getGetSettingsUseCase(),
        getSendSettingsUseCase());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Order matters here. The OkHttpClient and Gson providers must be assigned before the Retrofit
    // factory is created, and Retrofit before the APIs factory. Otherwise those factories would
    // capture null fields and fail on first get.
    this.provideOkHttpClientProvider = DoubleCheck.provider(
        NetworkModule_ProvideOkHttpClientFactory.create(builder.networkModule));
    this.provideGsonProvider = DoubleCheck.provider(
        NetworkModule_ProvideGsonFactory.create(builder.networkModule));
    this.provideRetrofitProvider = DoubleCheck.provider(
        NetworkModule_ProvideRetrofitFactory.create(
            builder.networkModule,
            this.provideOkHttpClientProvider,
            this.provideGsonProvider));
    this.provideServiceProvider = DoubleCheck.provider(
        NetworkModule_ProvideServiceFactory.create(
            builder.networkModule, this.provideRetrofitProvider));
  }

  @Override
  public void inject(ServiceHelper serviceHelper) {
    injectServiceHelper(serviceHelper);
  }

  @Override
  public void inject(SendFcmTokenToServerService sendFcmTokenToServerService) {
    injectSendFcmTokenToServerService(sendFcmTokenToServerService);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  @Override
  public void inject(SettingssActivity settingssActivity) {
    injectSettingssActivity(settingssActivity);
  }

  private ServiceHelper injectServiceHelper(ServiceHelper instance) {
    // ServiceHelper receives the shared APIs directly, skipping the repository and use-case layers
    // that the other injection targets go through.
    ServiceHelper_MembersInjector.injectApi(instance, provideServiceProvider.get());
    return instance;
  }

  private SendFcmTokenToServerService injectSendFcmTokenToServerService(
      SendFcmTokenToServerService instance) {
    SendFcmTokenToServerService_MembersInjector.injectSendFcmTokenUseCase(
        instance, getSendFcmTokenUseCase());
    return instance;
  }

  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectPresenter(instance, getSplashPresenter());
    return instance;
  }

  private SettingssActivity injectSettingssActivity(SettingssActivity instance) {
    SettingssActivity_MembersInjector.injectPresenter(instance, getSettingsPresenter());
    return instance;
  }

  public static final class Builder {
    private NetworkModule networkModule;

    private Builder() {}

    public AppComponent build() {
      // A missing module falls back to a default NetworkModule, so create() works without any
      // configuration.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder networkModule(NetworkModule networkModule) {
      // Rejects null at once with a NullPointerException, instead of letting build() silently
      // substitute a default module.
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
