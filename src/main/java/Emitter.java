/**
 * Interfaz base para emisores de partículas.
 * Define el comportamiento común para todos los tipos de emisores.
 */
public interface Emitter {
  
  // Gestión del modelo 3D
  Model getModel();
  
  // Control de estado
  void reset();
  /**
   * deltaTime is in the same units as the lifetimes the implementation is given.
   */
  void update( int deltaTime );
  boolean isActive();
  
  // Limpieza de recursos
  void release();
}
