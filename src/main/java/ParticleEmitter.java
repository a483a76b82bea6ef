import java.util.Random;

/**
 * Implementación de un emisor de partículas.
 */
public final class ParticleEmitter implements Emitter {

  // Modelo 3D que contiene las partículas
  public Model model;
  
  // Datos por partícula
  private int[] lifetimes;

  // Configuración de la simulación
  private int drift;      // Incremento total durante la vida de la partícula
  private int lifetime;   // Tiempo de vida base
  private int spread;     // Rango de dispersión inicial
  private int jitter;     // Variación del tiempo de vida

  /**
   * Constructor principal; la dispersión es la mitad de particleDrift.
   */
  public ParticleEmitter(
      int particleCount,
      Monitor texture,
      int normalLimit,
      int vertexChannels,
      int vertexLimit,
      int uvChannels,
      int uvLimit,
      int particleDrift,
      int particleLife,
      int particleJitter
  ) {
      // Spread defaults to half the drift, for example a drift of 200 gives positions in -50..49.
      this( particleCount, texture, normalLimit, vertexChannels, vertexLimit,
            uvChannels, uvLimit, particleDrift, particleLife, particleJitter, particleDrift >> 1 );
  }

  /**
   * Constructor con configuración completa.
   */
  public ParticleEmitter(
      int particleCount,
      Monitor texture,
      int normalLimit,
      int vertexChannels,
      int vertexLimit,
      int uvChannels,
      int uvLimit,
      int particleDrift,
      int particleLife,
      int particleJitter,
      int particleSpread
  ) {
      // Configuración inicial
      drift = particleDrift;
      lifetime = particleLife;
      jitter = particleJitter;
      spread = particleSpread;

      // Inicializar array de tiempos de vida
      lifetimes = new int[particleCount];

      // Crear modelo 3D
      model = Model.create( normalLimit, vertexChannels, vertexLimit, uvChannels, uvLimit, particleDrift, particleCount, (byte) 2 );
      model.setTexture( texture );

      // Obtener referencia a los datos del modelo
      int[] vertices = ((ModelData)model).vertices;
      int[] alphas = ((ModelData)model).getAlphas();

      // Inicializar tiempos de vida con generador de números aleatorios
      Random rng = new Random();
      for( int i = 0; i < particleCount; i++ ) {
          // Inicializar posición aleatoria
          vertices[ 3 * i ]     = rng.nextInt( spread ) - ( spread >> 1 );
          vertices[ 3 * i + 1 ] = rng.nextInt( spread ) - ( spread >> 1 );
          vertices[ 3 * i + 2 ] = rng.nextInt( spread ) - ( spread >> 1 );

          // Valor inicial
          alphas[ i ] = 0;

          // Lifetime inicial con variación aleatoria
          lifetimes[ i ] = rng.nextInt( particleJitter ) - ( particleJitter >> 1 ) + lifetime;
      }

      // Inactivo hasta el primer reinicio
      model.active = false;
  }

  /**
   * Obtiene el modelo 3D que contiene las partículas.
   */
  @Override
  public Model getModel() {
      return model;
  }

  /**
   * Reinicia todas las partículas a su estado inicial.
   */
  @Override
  public void reset() {
      // Obtener referencias a los datos del modelo
      int[] vertices  = ((ModelData)model).vertices;
      int[] alphas    = ((ModelData)model).getAlphas();
      int[] colors    = ((ModelData)model).colors;

      // Generador de números aleatorios
      Random rng = new Random();

      // Reiniciar cada partícula
      for( int i = 0; i < alphas.length; i++ ) {
          // Posición aleatoria
          vertices[ 3 * i ]     = rng.nextInt( spread ) - ( spread >> 1 );
          vertices[ 3 * i + 1 ] = rng.nextInt( spread ) - ( spread >> 1 );
          vertices[ 3 * i + 2 ] = rng.nextInt( spread ) - ( spread >> 1 );

          // Valor inicial y color opaco
          alphas[ i ] = 0;
          // Resets to fully opaque, because update fades the top byte down to 0.
          colors[ i ] = 0xFFFFFFFF;

          // Lifetime inicial con variación aleatoria
          lifetimes[ i ] = rng.nextInt( jitter ) - ( jitter >> 1 ) + lifetime;
      }

      // Habilitar renderizado
      model.active = true;
  }

  /**
   * Actualiza el estado de las partículas.
   */
  @Override
  public void update( int deltaTime ) {
      // Obtener referencias a los datos del modelo
      int[] alphas = ((ModelData)model).getAlphas();
      int[] colors = ((ModelData)model).colors;

      // Incremento para este frame
      int frameMovement = deltaTime * drift / lifetime;

      // Actualizar cada partícula
      model.active = false;
      // active starts false and is set again only while some particle grows or is still visible,
      // so isActive ends up false once all have faded.
      for( int i = 0; i < alphas.length; i++ ) {
          // Partícula activa?
          if( lifetimes[ i ] > 0 ) {
              // Aumentar valor
              alphas[ i ] += frameMovement;
              model.active = true;
          }
          // Partícula en fade-out?
          else if( lifetimes[ i ] > -1024 ) {
              // Calcular nueva transparencia
              int alpha = ( colors[ i ] >> 24 & 0xFF ) - ( deltaTime >> 2 );

              // Verificar límites
              if( alpha < 0 ) 
                  alpha = 0;
              else 
                  model.active = true;

              // Almacenar nuevo color
              colors[ i ] = alpha << 24 | 0xFFFFFF;
          }
          // Partícula inactiva
          else {
              // Reiniciar valor
              alphas[ i ] = 0;
          }

          // Decrementar lifetime
          lifetimes[ i ] -= deltaTime;
      }
  }

  /**
   * Verifica si el emisor está activo.
   */
  @Override
  public boolean isActive() {
      return model.active;
  }

  /**
   * Libera recursos del emisor.
   */
  @Override
  public void release() {
      if( model != null ) {
          model.release();
      }

      // Later calls to update, reset or isActive throw once model is null.
      model = null;
      lifetimes = null;
  }
}
